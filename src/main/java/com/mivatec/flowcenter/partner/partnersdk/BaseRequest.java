/*
 * Holds shared static settings for partner API calls (host, partner id, app key and secret) and
 * builds signed GET URLs for subclasses. Callers must run the init methods before any request,
 * since the URI paths and the signature read these static fields. makeParams adds a timestamp,
 * sorts the parameters and adds an MD5 signature. generateUrl then URL-encodes the result onto the
 * host and URI. getPublicKey caches the server's public key in static fields and fetches it again
 * once the cached copy is older than synMaxTime.
 */
package com.mivatec.flowcenter.partner.partnersdk;

import com.mivatec.flowcenter.partner.partnersdk.domain.ResultResponse;
import com.mivatec.flowcenter.partner.partnersdk.utils.JsonUtil;
import com.mivatec.flowcenter.partner.partnersdk.utils.SysUtil;
import com.mivatec.flowcenter.partner.partnersdk.utils.WebUtil;
import com.mivatec.flowcenter.partner.partnersdk.utils.http.HttpClientUtils;
import com.mivatec.flowcenter.partner.partnersdk.utils.sign.MD5Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseRequest {
	
	protected static String url = "https://partnerapi.example/";
	protected static String partnerId = "";
	protected static String appkey = "";
	protected static String appsecret = "";
	/**
	 * Refresh interval for the cached public key, in milliseconds: 1000*60*5 = 300000, which is
	 * five minutes.
	 */
	private static long synMaxTime = 1000*60*5;

	/**
	 * 
	 * @Title: initHost
	 * @Description: 初始化网络地址
	 * @param url
	 * @return: void
	 */
	public static void initHost(String url){
		BaseRequest.url = url;
	}
	
	/**
	 * 
	 * @Title: initSynMaxTime
	 * @Description: 设置公钥自动更新间隔
	 * @param synMaxTime
	 * @return: void 
	 */
	public static void initSynMaxTime(long synMaxTime){
		BaseRequest.synMaxTime = synMaxTime;
	}
	
	/**
	 * 
	 * @Title: initPartnerInfo
	 * @Description: 初始化合作商户信息
	 * @param partnerId
	 * @param appkey
	 * @param appsecret
	 * @return: void
	 */
	public static void initPartnerInfo(String partnerId,String appkey,String appsecret){
		BaseRequest.partnerId = partnerId;
		BaseRequest.appkey = appkey;
		BaseRequest.appsecret = appsecret;
	}
	
	/**
	 * Puts authTimespan into the caller's map in place, then builds the signing string as appkey,
	 * then each key=value in ascending key order with no separators, then appsecret. For example,
	 * appkey K and params {b=2, a=1} give K + a=1 + authTimespan=... + b=2 + secret. The returned
	 * map copies every parameter and adds authAppkey and authSign, which are not part of the
	 * signed string.
	 */
	private static Map<String,String> makeParams(Map<String,String> params){
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
		params.put("authTimespan", dateFormat.format(new Date()));
		Map<String,String> data = new HashMap<String, String>();
		String prestr = appkey;
		List<String> keys = new ArrayList<String>(params.keySet());
		// Sorting fixes the order of the signing string regardless of HashMap iteration order.
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = params.get(key);
			prestr = prestr + key + "=" + value;
			data.put(key, value);
		}
		prestr = prestr + appsecret;
		String mysign = MD5Util.md5(prestr);

		data.put("authAppkey", appkey);
		data.put("authSign", mysign);
		return data;
	}
	
	
	/**
	 * Joins host and uri directly, so url should end with '/' and uri should not start with one.
	 * Values are URL-encoded but keys are not, and the query order follows HashMap iteration
	 * rather than the signed order.
	 */
	protected static String generateUrl(Map<String,String> params ,String uri){
		Map<String,String> data = makeParams(params);
		StringBuffer geturl = new StringBuffer(url+uri+"?");
		for(Map.Entry<String, String> entry : data.entrySet()){
			geturl.append(entry.getKey()+"="+WebUtil.UrlEncoder(entry.getValue())+"&");
		}
		String url = geturl.toString();
		// Drops the '&' appended after the last pair; makeParams always returns at least three
		// entries.
		if(url.endsWith("&")){
			url = url.substring(0,url.length()-1);
		}
		return url;
	}
	
	/**
	 * Cached key and the epoch-millisecond time it was fetched; an empty key means it has not been
	 * fetched yet.
	 */
	private static String publicKey = "";
	private static long synTime = 0;
	
	/**
	 * Fetches the key without a signature from the public path and reads data.publicKey from the
	 * JSON. Any failure, such as a null data field or a non-map data value, surfaces as a
	 * RuntimeException.
	 */
	private static String requestPublicKey(){ 
			 System.out.println("requestPublicKey...............");
			 try {
				String uri = "v1/public/" + partnerId + "/common/getPublicKey";
				String getUrl = url + uri;
				String json = HttpClientUtils.doGet(getUrl);
				ResultResponse resultResponse = (ResultResponse) JsonUtil.jsonToObject(json,ResultResponse.class);
				Map<String,String> publicKeyResponseMap = (Map<String,String>) resultResponse.getData();
				return publicKeyResponseMap.get("publicKey");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
	}
	
	/**
	 * 
	 * @Title: getPublicKey
	 * @Description: 获取公钥
	 * @return: String
	 */
	protected static String getPublicKey(){
		// An empty cache fetches at once. Otherwise the key is fetched again when its age exceeds
		// synMaxTime: if fetched at t=0 with the default interval, a call at 300001 ms fetches
		// again.
		if(SysUtil.isEmpty(publicKey)){
			publicKey = requestPublicKey();
			synTime = System.currentTimeMillis();
		}else{
			if(System.currentTimeMillis()-synTime>synMaxTime){
				publicKey = requestPublicKey();
				synTime = System.currentTimeMillis();
			}
		}
		return publicKey;
	}
}

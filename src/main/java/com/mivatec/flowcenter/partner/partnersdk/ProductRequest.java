/*
 * Fetches product lists for the configured partner through signed GET requests built by
 * BaseRequest, either all products or those for one mobile number. The per-mobile variant encrypts
 * the number with the cached server public key before signing. Both return raw JSON by default, or
 * a parsed ResultResponse when type is "resultResponse", and wrap failures in a RuntimeException.
 */
package com.mivatec.flowcenter.partner.partnersdk;

import com.mivatec.flowcenter.partner.partnersdk.domain.ResultResponse;
import com.mivatec.flowcenter.partner.partnersdk.utils.JsonUtil;
import com.mivatec.flowcenter.partner.partnersdk.utils.SysUtil;
import com.mivatec.flowcenter.partner.partnersdk.utils.http.HttpClientUtils;
import com.mivatec.flowcenter.partner.partnersdk.utils.sign.RSAUtil;

import java.util.HashMap;
import java.util.Map;

public class ProductRequest extends BaseRequest {

	public static Object productList(String type) {
		Object response = null;
		try {
			String uri = "v1/private/" + partnerId + "/product/productList";
			Map<String, String> params = new HashMap<String, String>();
			// An empty map still gets authTimespan, authAppkey and authSign from makeParams.
			String getUrl = generateUrl(params, uri);
			String json = HttpClientUtils.doGet(getUrl);
			if (SysUtil.isEmpty(type)) {
				type = "json";
			}
			if ("json".equals(type)) {
				response = json;
			} else if ("resultResponse".equals(type)) {
				response = JsonUtil.fromJson(json, ResultResponse.class);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return response;
	}
	
	
	public static Object productListByMobile(String mobile,
			String type) {
		Object response = null;
		try {
			String puk = getPublicKey();
			String uri = "v1/private/" + partnerId
					+ "/product/productListByMobile";
			Map<String, String> params = new HashMap<String, String>();
			// getPublicKey may make a network fetch first when its cache is empty or older than
			// synMaxTime.
			params.put("mobile", RSAUtil.encryptByPublicKey(mobile, puk));
			String getUrl = generateUrl(params, uri);
			String json = HttpClientUtils.doGet(getUrl);
			if (SysUtil.isEmpty(type)) {
				type = "json";
			}
			if ("json".equals(type)) {
				response = json;
			} else if ("resultResponse".equals(type)) {
				response = JsonUtil.fromJson(json, ResultResponse.class);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return response;
	}
}

/*
 * Places and looks up flow orders for the configured partner through signed GET requests built by
 * BaseRequest. buyFlow RSA-encrypts the mobile number with the server public key before signing,
 * so the key may be fetched or refreshed first. The order lookup sends only the partner order
 * number. Both methods return the raw JSON or a parsed ResultResponse depending on type, and wrap
 * any failure in a RuntimeException.
 */
package com.mivatec.flowcenter.partner.partnersdk;

import com.mivatec.flowcenter.partner.partnersdk.domain.ResultResponse;
import com.mivatec.flowcenter.partner.partnersdk.utils.JsonUtil;
import com.mivatec.flowcenter.partner.partnersdk.utils.SysUtil;
import com.mivatec.flowcenter.partner.partnersdk.utils.http.HttpClientUtils;
import com.mivatec.flowcenter.partner.partnersdk.utils.sign.RSAUtil;

import java.util.HashMap;
import java.util.Map;

public class FlowOrderRequest extends BaseRequest {
	
	/**
	 * type picks the return form: null or empty means "json", the raw string; "resultResponse"
	 * parses it; any other value returns null. type is checked only after the request, so the
	 * request is always sent.
	 */
	public static Object buyFlow(String mobile, String productId, String partnerOrderNo,
			String notifyUrl, String type) {
		Object response = null;
		try {
			String uri = "v1/private/" + partnerId + "/order/buyFlow";

			Map<String, String> params = new HashMap<String, String>();
			String pk = getPublicKey();
			// The ciphertext, not the plain number, is what gets signed and sent.
			params.put("mobile", RSAUtil.encryptByPublicKey(mobile, pk));
			params.put("productId", productId);
			params.put("partnerOrderNo", partnerOrderNo);
			params.put("notifyUrl", notifyUrl);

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
	
	public static Object queryOrderByPartnerOrderNo(String partnerOrderNo,
			String type) {
		Object response = null;
		try {
			String uri = "v1/private/" + partnerId
					+ "/order/queryOrderByPartnerOrderNo";

			Map<String, String> params = new HashMap<String, String>();
			params.put("partnerOrderNo", partnerOrderNo);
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

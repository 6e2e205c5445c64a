/*
 * Percent-encodes a string as UTF-8 form data, so a space becomes '+'; the encoding error cannot
 * occur and is rethrown unchecked.
 */
package com.mivatec.flowcenter.partner.partnersdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebUtil {

	public static String UrlEncoder(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

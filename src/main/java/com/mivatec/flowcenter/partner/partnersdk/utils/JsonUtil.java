/*
 * Parses JSON into a given class through one shared Gson instance; jsonToObject only drops the
 * generic return type.
 */
package com.mivatec.flowcenter.partner.partnersdk.utils;

import com.google.gson.Gson;

public class JsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static Object jsonToObject(String json, Class<?> clazz) {
		return fromJson(json, clazz);
	}
}

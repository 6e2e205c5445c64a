/*
 * True for null or a zero-length string; spaces count as content.
 */
package com.mivatec.flowcenter.partner.partnersdk.utils;

public class SysUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}

/*
 * Read-only reply of code, message and data; Gson sets the private fields when parsing JSON.
 */
package com.mivatec.flowcenter.partner.partnersdk.domain;

public class ResultResponse {

	private String code;
	private String msg;
	private Object data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Object getData() {
		return data;
	}
}

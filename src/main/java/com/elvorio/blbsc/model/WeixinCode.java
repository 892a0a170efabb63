/*
 * Mutable holder of a single code value, which has a setter unlike most models here.
 */
package com.elvorio.blbsc.model;

/**
 * The code of WeChat's answer to a sign-in request.
 */
public class WeixinCode {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

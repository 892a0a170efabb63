/*
 * Base response holding a boolean result and a message string; the result flag is read and written
 * through getCode and setCode.
 */
package com.elvorio.blbsc.model;

public class BaseResponse {
	protected boolean result;
	protected String message;

	public boolean getCode() {
		return result;
	}

	public void setCode(boolean code) {
		this.result = code;
	}

	public String getMsg() {
		return message;
	}

	public void setMsg(String msg) {
		this.message = msg;
	}
	
	
}

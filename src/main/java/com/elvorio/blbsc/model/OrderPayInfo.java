/*
 * Read-only. ChongzhiActivity copies all seven fields unchanged into a WeChat PayReq, so their
 * values must already be what that request expects, timestamp included as a string.
 */
package com.elvorio.blbsc.model;

/**
 * WeChat Pay request data for an order or a recharge.
 */
public class OrderPayInfo {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String packagevalue;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackagevalue() {
		return packagevalue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}

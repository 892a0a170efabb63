/*
 * Serializable pair of image URL strings; the BigImg accessors use largeurl and the SmallImg
 * accessors use smallurl.
 */
package com.elvorio.blbsc.model;

import java.io.Serializable;

public class Image implements Serializable {
	private String smallurl;
	private String largeurl;

	public String getBigImg() {
		return largeurl;
	}

	public void setBigImg(String largeUrl) {
		this.largeurl = largeUrl;
	}

	public String getSmallImg() {
		return smallurl;
	}

	public void setSmallImg(String smallUrl) {
		this.smallurl = smallUrl;
	}

}

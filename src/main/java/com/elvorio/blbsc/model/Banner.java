/*
 * Read-only holder. BannerListParser reads a list of these from the data part of an answer.
 */
package com.elvorio.blbsc.model;

/**
 * A picture (image URL) that opens link, with its title.
 */
public class Banner {
	private String title;
	private String image;
	private String link;

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}
}

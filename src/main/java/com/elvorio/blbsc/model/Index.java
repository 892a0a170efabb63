/*
 * Holds two Banner lists, two Goods lists and share title and content text, with a plain getter
 * and setter for each; the list getters return the stored list objects themselves.
 */
package com.elvorio.blbsc.model;

import java.util.ArrayList;

public class Index{
	private ArrayList<Banner> banners;
	private ArrayList<Goods> daili_rec_goods;
	private ArrayList<Goods> hot_rec_goods;
	/**
	 * adlists holds Banner items, the same element type as banners.
	 */
	private ArrayList<Banner> adlists;
	private String sharetitle;
	private String sharecontent;
	
	/****** 移动版首页 */
	public ArrayList<Banner> getBanners() {
		return banners;
	}
	public void setBanners(ArrayList<Banner> banners) {
		this.banners = banners;
	}
	public ArrayList<Goods> getDaili_rec_goods() {
		return daili_rec_goods;
	}
	public void setDaili_rec_goods(ArrayList<Goods> daili_rec_goods) {
		this.daili_rec_goods = daili_rec_goods;
	}
	public ArrayList<Goods> getHot_rec_goods() {
		return hot_rec_goods;
	}
	public void setHot_rec_goods(ArrayList<Goods> hot_rec_goods) {
		this.hot_rec_goods = hot_rec_goods;
	}
	public ArrayList<Banner> getAdlists() {
		return adlists;
	}
	public void setAdlists(ArrayList<Banner> adlists) {
		this.adlists = adlists;
	}
	/**
	 * The share accessors use camel-cased names over the lowercase fields sharetitle and
	 * sharecontent.
	 */
	public String getShareTitle() {
		return sharetitle;
	}
	public void setShareTitle(String shareTitle) {
		this.sharetitle = shareTitle;
	}
	public String getShareContent() {
		return sharecontent;
	}
	public void setShareContent(String shareContent) {
		this.sharecontent = shareContent;
	}
	
	
}

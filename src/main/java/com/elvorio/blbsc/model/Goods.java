package com.elvorio.blbsc.model;

/**
 * Read-only goods record with getters only. price is a float and min_buy an int, both kept exactly
 * as received.
 */
public class Goods {
	private int goods_id;
	private String goods_name;
	private String thumb;
	private String introduction;
	private int min_buy;
	private float price;

	public int getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getThumb() {
		return thumb;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getMin_buy() {
		return min_buy;
	}

	public float getPrice() {
		return price;
	}
}

/*
 * Read-only cart row with no setters. price is a float and num an int. No total is computed here,
 * so any caller needing price times num computes it itself.
 */
package com.elvorio.blbsc.model;

/**
 * One cart row; is_select is 1 when it is selected, else 0.
 */
public class Cart {
	private int cart_id;
	private String goods_name;
	private String sku_name;
	private float price;
	private int num;
	private String thumb;
	private int is_select;

	public int getCart_id() {
		return cart_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getSku_name() {
		return sku_name;
	}

	public float getPrice() {
		return price;
	}

	public int getNum() {
		return num;
	}

	public String getThumb() {
		return thumb;
	}

	public int getIs_select() {
		return is_select;
	}
}

/*
 * Category tree node whose children nest to any depth. cur is the only field changed after
 * reading, through setCur.
 */
package com.elvorio.blbsc.model;

import java.util.ArrayList;

/**
 * A goods category with its child categories; cur is "cur" for the selected one, else "".
 */
public class Category {
	private int id;
	private String category_name;
	/**
	 * Starts as an empty string rather than null, so comparing it needs no null check.
	 */
	private String cur = "";
	private ArrayList<Category> children;

	public int getId() {
		return id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getCur() {
		return cur;
	}

	public void setCur(String cur) {
		this.cur = cur;
	}

	public ArrayList<Category> getChildren() {
		return children;
	}
}

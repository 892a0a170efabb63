/*
 * Reads data as an ArrayList<Category>. Each Category carries its own children list, read from the
 * same answer.
 */
package com.elvorio.blbsc.parser;

import com.elvorio.blbsc.model.Category;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * data as an ArrayList<Category>.
 */
public class CategoryListParser extends DataParser {
	public CategoryListParser() {
		super(new TypeToken<ArrayList<Category>>() {
		}.getType());
	}
}

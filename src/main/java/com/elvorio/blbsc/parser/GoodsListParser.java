/*
 * Reads the data element as an ArrayList of Goods; the TypeToken subclass keeps the element type
 * that erasure would lose.
 */
package com.elvorio.blbsc.parser;

import com.elvorio.blbsc.model.Goods;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * data as an ArrayList<Goods>.
 */
public class GoodsListParser extends DataParser {
	public GoodsListParser() {
		super(new TypeToken<ArrayList<Goods>>() {
		}.getType());
	}
}

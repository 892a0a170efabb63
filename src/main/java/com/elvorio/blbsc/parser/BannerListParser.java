/*
 * The anonymous TypeToken subclass keeps the generic type ArrayList<Banner> at runtime, which a
 * plain class literal would lose.
 */
package com.elvorio.blbsc.parser;

import com.elvorio.blbsc.model.Banner;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * data as an ArrayList<Banner>.
 */
public class BannerListParser extends DataParser {
	public BannerListParser() {
		super(new TypeToken<ArrayList<Banner>>() {
		}.getType());
	}
}

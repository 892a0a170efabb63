/*
 * Maps a text body onto mClass using one Gson instance shared across the package, which Gson
 * allows between threads. A JsonParseException, JsonSyntaxException included, becomes null, so a
 * bad body looks to callers like a failed request.
 */
package com.elvorio.blbsc.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads the whole answer as the given class (BaseResponse: result and message), whatever its
 * result; null only when the body is not JSON of that shape.
 */
public class BaseParser implements IParser {
	static final Gson GSON = new Gson();

	private Class<?> mClass;

	public BaseParser(Class<?> clazz) {
		mClass = clazz;
	}

	@Override
	public Object parse(String json) {
		try {
			return GSON.fromJson(json, mClass);
		} catch (JsonParseException e) {
			return null;
		}
	}
}

/*
 * Converts a body to the given class with a Gson held per serializator; malformed JSON throws
 * Gson's JsonSyntaxException, a RuntimeException.
 */
package com.elvorio.blbsc.utils;

import com.elvorio.blbsc.utils.okhttp.callback.IGenericsSerializator;
import com.google.gson.Gson;

/**
 * Reads a body as JSON with Gson.
 */
public class JsonGenericsSerializator implements IGenericsSerializator {
	private Gson mGson = new Gson();

	@Override
	public <T> T transform(String response, Class<T> classOfT) {
		return mGson.fromJson(response, classOfT);
	}
}

/*
 * Parses the whole body into Envelope, then converts only its data element to the type given at
 * construction. A false result, absent or JSON-null data, or malformed JSON all yield null instead
 * of an exception.
 */
package com.elvorio.blbsc.parser;

import com.elvorio.blbsc.model.BaseResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads the answer {"result", "message", "data"} and gives its data as the type; null when the
 * result is false, the data is missing or it is not of that type.
 */
public class DataParser implements IParser {
	private Type mType;

	public DataParser(Type type) {
		mType = type;
	}

	@Override
	public Object parse(String json) {
		try {
			Envelope envelope = BaseParser.GSON.fromJson(json, Envelope.class);
			if (envelope == null || !envelope.getCode() || envelope.data == null
					|| envelope.data.isJsonNull()) {
				return null;
			}
			return BaseParser.GSON.fromJson(envelope.data, mType);
		} catch (JsonParseException e) {
			return null;
		}
	}

	private static class Envelope extends BaseResponse {
		JsonElement data;
	}
}

/*
 * Reads the data element as an ArrayList of UserMessage, with the element type kept through the
 * TypeToken subclass.
 */
package com.elvorio.blbsc.parser;

import com.elvorio.blbsc.model.UserMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * data as an ArrayList<UserMessage>.
 */
public class MessageListParser extends DataParser {
	public MessageListParser() {
		super(new TypeToken<ArrayList<UserMessage>>() {
		}.getType());
	}
}

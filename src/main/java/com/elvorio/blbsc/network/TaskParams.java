/*
 * String map that the caller fills with put before a task runs and the task reads with getString.
 * A later put with the same key replaces the earlier value.
 */
package com.elvorio.blbsc.network;

import java.util.HashMap;

/**
 * The named values a task runs with ("url", "httpmethod").
 */
public class TaskParams {
	private HashMap<String, String> params = new HashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Null when the key was never put.
	 */
	public String getString(String key) {
		return params.get(key);
	}
}

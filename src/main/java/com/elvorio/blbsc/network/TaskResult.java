/*
 * Mutable result shared between a task and its listener. Both fields are public and start as null
 * and 0.
 */
package com.elvorio.blbsc.network;

public class TaskResult {
	/**
	 * The parsed answer; null when the request or its parsing failed.
	 */
	public Object retObj;
	/**
	 * Set by DownFileTask: 0 when the file was written, -1 on a storage error.
	 */
	public int stateCode;
}

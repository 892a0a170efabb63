package com.elvorio.blbsc.parser;

/**
 * Turns an answer's body into the object a screen reads from TaskResult.retObj.
 */
public interface IParser {
	/**
	 * Null when the body does not give the object.
	 */
	public Object parse(String json);
}

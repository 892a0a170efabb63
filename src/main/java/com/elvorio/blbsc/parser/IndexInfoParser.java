/*
 * Reads the data element of an answer as one Index.
 */
package com.elvorio.blbsc.parser;

import com.elvorio.blbsc.model.Index;

public class IndexInfoParser extends DataParser {
	public IndexInfoParser() {
		super(Index.class);
	}
}

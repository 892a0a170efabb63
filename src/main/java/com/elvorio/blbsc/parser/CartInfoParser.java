/*
 * Reads the data part as a single CartInfo object rather than a list, passing the plain class.
 */
package com.elvorio.blbsc.parser;

import com.elvorio.blbsc.model.CartInfo;

public class CartInfoParser extends DataParser {
	public CartInfoParser() {
		super(CartInfo.class);
	}
}

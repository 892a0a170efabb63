/*
 * Reads the data element of an answer as one OrderPayInfo.
 */
package com.elvorio.blbsc.parser;

import com.elvorio.blbsc.model.OrderPayInfo;

public class OrderPayInfoParser extends DataParser {
	public OrderPayInfoParser() {
		super(OrderPayInfo.class);
	}
}

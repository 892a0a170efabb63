/*
 * Reads the data element of an answer as one User.
 */
package com.elvorio.blbsc.parser;

import com.elvorio.blbsc.model.User;

public class UserInfoParser extends DataParser {
	public UserInfoParser() {
		super(User.class);
	}
}

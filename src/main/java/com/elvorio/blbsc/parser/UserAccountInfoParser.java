/*
 * Reads the data element of an answer as one UserAccount.
 */
package com.elvorio.blbsc.parser;

import com.elvorio.blbsc.model.UserAccount;

public class UserAccountInfoParser extends DataParser {
	public UserAccountInfoParser() {
		super(UserAccount.class);
	}
}

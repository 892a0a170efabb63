/*
 * Read-only account figures. amount, daijiesuan_amount and frozen_amount are floats and score is
 * an int; nothing here sums or checks them.
 */
package com.elvorio.blbsc.model;

public class UserAccount {
	private float amount;
	private int score;
	private float daijiesuan_amount;
	private float frozen_amount;

	public float getAmount() {
		return amount;
	}

	public int getScore() {
		return score;
	}

	public float getDaijiesuan_amount() {
		return daijiesuan_amount;
	}

	public float getFrozen_amount() {
		return frozen_amount;
	}
}

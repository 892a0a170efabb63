/*
 * Keeps the user id as an int in one private SharedPreferences file shared by every instance, so
 * an id written through one instance is read by the next getInstance call. Writes use apply, which
 * updates memory at once and saves to disc in the background.
 */
package com.elvorio.blbsc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's kept settings: the logged-in user's id, kept across starts.
 */
public class PreferencesManager {
	private static final String PREFS_NAME = "blbsc";
	private static final String KEY_USERID = "userid";

	private SharedPreferences mPrefs;

	private PreferencesManager(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A light wrapper each call; the values live in the shared preferences, not in this object.
	 */
	public static PreferencesManager getInstance(Context context) {
		return new PreferencesManager(context);
	}

	/**
	 * 0 when no one is logged in.
	 */
	public int getUserid() {
		return mPrefs.getInt(KEY_USERID, 0);
	}

	public void setUserid(int userid) {
		mPrefs.edit().putInt(KEY_USERID, userid).apply();
	}
}

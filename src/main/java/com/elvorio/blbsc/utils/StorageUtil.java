/*
 * Answers only whether external storage is mounted read-write; a read-only mount gives false.
 */
package com.elvorio.blbsc.utils;

import android.os.Environment;

public class StorageUtil {

	/**
	 * True when the external storage (sdcard) is mounted for writing.
	 */
	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

/*
 * Both methods show the same short toast; only the method called tells success from error, not its
 * look.
 */
package com.elvorio.blbsc.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for a failed or a successful action (main thread).
 */
public class ToastUtils {

	public static void error(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void success(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Logs errors under one fixed tag; a null message is logged as "null".
 */
package com.brameria.alliance.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "alliance";

	public static void e(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}

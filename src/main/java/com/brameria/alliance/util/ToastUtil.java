/*
 * Shows a short toast through the application object, so no activity reference is needed.
 */
package com.brameria.alliance.util;

import android.widget.Toast;

import com.brameria.alliance.application.AllApplication;

public class ToastUtil {
	public static void showShort(String message) {
		Toast.makeText(AllApplication.application, message, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Converts between dp, sp and pixels with the display metrics' density factors; adding 0.5 before
 * the int cast rounds positive results to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 +
 * 0.5 = 5 px.
 */
package com.brameria.alliance.util;

import android.app.Activity;
import android.content.Context;

public class DisplayUtil {
	/** Screen width in pixels. */
	public static int getWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int px2sp(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}

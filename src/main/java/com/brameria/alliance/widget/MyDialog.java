/*
 * Wraps a given view in a dialog without title and with a transparent window background.
 */
package com.brameria.alliance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/** A dialog without title or frame showing the given view. */
public class MyDialog extends Dialog {
	public MyDialog(Context context, View content) {
		super(context);
		// The title feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(content);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}

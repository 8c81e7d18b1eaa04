/*
 * Builds a rounded dark panel with a spinner and a message in a transparent, titleless dialog;
 * show brings the spinner back, while the result methods hide it and post a one-second
 * auto-dismiss that show and dismiss cancel.
 */
package com.brameria.alliance.widget.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog with a message. dismissWithSuccess and dismissWithFailure show their
 * message without the spinner and close the dialog by themselves after a moment.
 */
public class ZProgressHUD extends Dialog {
	private static final long RESULT_SHOWN_MS = 1000;
	private final ProgressBar progressBar;
	private final TextView messageText;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable autoDismiss = new Runnable() {
		@Override
		public void run() {
			Activity owner = getOwnerActivity();
			// Nothing is dismissed when the dialog is already closed or its owner activity is
			// destroyed; a dialog without an owner activity is dismissed anyway.
			if (isShowing() && (owner == null || !owner.isDestroyed())) {
				dismiss();
			}
		}
	};

	public ZProgressHUD(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		// E.g. at density 2 the padding is 32 px and the corner radius 16 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(pad / 2f);
		layout.setBackground(background);
		progressBar = new ProgressBar(context);
		layout.addView(progressBar);
		messageText = new TextView(context);
		messageText.setTextColor(Color.WHITE);
		messageText.setGravity(Gravity.CENTER);
		layout.addView(messageText);
		setContentView(layout);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	@Override
	public void show() {
		// Cancelling the pending timer keeps a result shown earlier from closing this new progress
		// display.
		handler.removeCallbacks(autoDismiss);
		progressBar.setVisibility(View.VISIBLE);
		super.show();
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(autoDismiss);
		super.dismiss();
	}

	public void dismissWithSuccess(String message) {
		showResult(message);
	}

	public void dismissWithFailure(String message) {
		showResult(message);
	}

	private void showResult(String message) {
		setMessage(message);
		if (!isShowing()) {
			// super.show opens the dialog without the spinner reset that this class's show does.
			super.show();
		}
		progressBar.setVisibility(View.GONE);
		handler.removeCallbacks(autoDismiss);
		// Each call restarts the delay, so the latest result message stays for the full second.
		handler.postDelayed(autoDismiss, RESULT_SHOWN_MS);
	}
}

package com.brameria.alliance.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Pull-to-refresh header of XListView and XScrollView: its visible height follows the finger. */
class XRefreshHeader extends LinearLayout {
	final int refreshHeight;
	private final TextView hint;
	private boolean refreshing, pulling;
	private float lastY = -1;

	XRefreshHeader(Context context) {
		super(context);
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		setGravity(Gravity.BOTTOM);
		hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		hint.setTextColor(Color.GRAY);
		addView(hint, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	int getVisibleHeight() {
		return hint.getLayoutParams().height;
	}

	void setVisibleHeight(int height) {
		hint.getLayoutParams().height = Math.max(0, height);
		hint.requestLayout();
		if (!refreshing) {
			hint.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
		}
	}

	boolean isRefreshing() {
		return refreshing;
	}

	void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		if (refreshing) {
			hint.setText("正在刷新...");
		}
		setVisibleHeight(refreshing ? refreshHeight : 0);
	}

	/**
	 * Moves the header with a vertical drag while canPull. Returns true when the event belonged to
	 * a pull; after an up or cancel that ended one, isRefreshing tells whether to refresh.
	 */
	boolean onTouch(MotionEvent ev, boolean canPull) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				pulling = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				float dy = lastY == -1 ? 0 : ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (canPull && !refreshing && (getVisibleHeight() > 0 || dy > 0)) {
					pulling = true;
					setVisibleHeight(getVisibleHeight() + (int) (dy / 1.8f));
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				if (!pulling) {
					return false;
				}
				pulling = false;
				setRefreshing(getVisibleHeight() >= refreshHeight);
				return true;
			default:
				return false;
		}
	}
}

/*
 * Inflates a screen's layout into itself, then stacks loading, error and empty covers above it;
 * setState shows at most one cover, and a tap on the error cover returns to loading and asks the
 * listener to load again.
 */
package com.brameria.alliance.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds a screen's content and covers it with a loading view until the first setState:
 * 1 = error (a tap retries), 2 = empty, 3 = content. With a top bar the covers start below it.
 */
public class BaseFrameLayout extends FrameLayout {
	/** Height in dp of the top bar left uncovered. */
	private static final int TOP_BAR_DP = 48;
	private final View loadingView, errorView, emptyView;
	private OnAnewLoadListener listener;

	public BaseFrameLayout(Context context, int layoutResId, boolean keepTopBar) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResId, this, true);
		// Converts 48 dp to pixels rounded to nearest, e.g. density 2 gives 96; without a top bar
		// the covers fill the whole view.
		int top = keepTopBar ? (int) (TOP_BAR_DP * getResources().getDisplayMetrics().density + 0.5f) : 0;
		LinearLayout loading = cover(top);
		loading.addView(new ProgressBar(context));
		loading.addView(text("加载中..."));
		loadingView = loading;
		LinearLayout error = cover(top);
		error.addView(text("加载失败，点击屏幕重试"));
		// The cover switches to loading before the callback, so the listener can set the next
		// state when its new load ends.
		error.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setState(0);
				if (listener != null) {
					listener.onAnewLoadListener();
				}
			}
		});
		errorView = error;
		LinearLayout empty = cover(top);
		empty.addView(text("暂无数据"));
		emptyView = empty;
		// Each screen starts under the loading cover until its code calls setState.
		setState(0);
	}

	private LinearLayout cover(int top) {
		LinearLayout cover = new LinearLayout(getContext());
		cover.setOrientation(LinearLayout.VERTICAL);
		cover.setGravity(Gravity.CENTER);
		cover.setBackgroundColor(Color.WHITE);
		// Clickable covers take the touches, so the content beneath cannot be used while a cover
		// shows.
		cover.setClickable(true);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.topMargin = top;
		addView(cover, params);
		return cover;
	}

	private TextView text(String s) {
		TextView textView = new TextView(getContext());
		textView.setText(s);
		textView.setTextColor(Color.GRAY);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	/** 0 loading, 1 error, 2 empty, 3 content. */
	public void setState(int state) {
		// Any value other than 0, 1 or 2, such as 3, hides all three covers and leaves the content
		// visible.
		loadingView.setVisibility(state == 0 ? VISIBLE : GONE);
		errorView.setVisibility(state == 1 ? VISIBLE : GONE);
		emptyView.setVisibility(state == 2 ? VISIBLE : GONE);
	}

	public void setListener(OnAnewLoadListener listener) {
		this.listener = listener;
	}

	public interface OnAnewLoadListener {
		void onAnewLoadListener();
	}
}

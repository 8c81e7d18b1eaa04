/*
 * Wraps one content view with an XRefreshHeader and a tap-to-load footer; a pull starting at the
 * top moves the header, and a release past the threshold calls onRefresh until stopRefresh
 * collapses it.
 */
package com.brameria.alliance.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** ScrollView around a content view, with a pull-to-refresh header and an optional load-more footer. */
public class XScrollView extends ScrollView {
	private final XRefreshHeader header;
	private final TextView footer;
	private IXScrollViewListener listener;
	private boolean pullRefresh = true;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new XRefreshHeader(context);
		footer = new TextView(context);
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, pad, 0, pad);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		footer.setText("查看更多");
		footer.setVisibility(GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Each tap calls onLoadMore; no busy state is kept here, so repeated taps call
					// it again.
					listener.onLoadMore();
				}
			}
		});
	}

	/** Puts the content between the header and the footer. */
	public void setView(View content) {
		// A ScrollView takes a single child, so header, content and footer go into one vertical
		// layout added as that child.
		removeAllViews();
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(header);
		layout.addView(content);
		layout.addView(footer);
		addView(layout);
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		header.setRefreshing(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A pull can start only while the view is scrolled to the top.
		if (pullRefresh && header.onTouch(ev, getScrollY() == 0)) {
			if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				// Drag moves are consumed, so the content does not scroll while the header grows.
				return true;
			}
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			// The scroll view gets a cancel instead of the release, ending its own handling of the
			// gesture.
			super.onTouchEvent(cancel);
			cancel.recycle();
			if (header.isRefreshing() && listener != null) {
				listener.onRefresh();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}
}

/*
 * Adds a pull header and a tap-or-auto load-more footer to a ListView: header.onTouch drives the
 * pull, and onRefresh and onLoadMore start loads that the caller ends with stopRefresh and
 * stopLoadMore.
 */
package com.brameria.alliance.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header (always position 0) and a load-more footer. Load more
 * starts when the footer is tapped or, with auto load, when scrolling stops on the last row.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private final XRefreshHeader header;
	private final TextView footer;
	private IXListViewListener listener;
	/**
	 * loading stays true from onLoadMore until stopLoadMore; meanwhile no further load starts and
	 * no pull can begin.
	 */
	private boolean pullRefresh = true, pullLoad, autoLoad, loading, noMore, footerAdded;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new XRefreshHeader(context);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, pad, 0, pad);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		updateFooter();
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only on the first setAdapter, so later adapter changes do not add it
		// twice.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		updateFooter();
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoad = enable;
	}

	/** true: nothing more to load, the footer says so. */
	public void setMNoLoading(boolean noMore) {
		this.noMore = noMore;
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		header.setRefreshing(false);
	}

	public void stopLoadMore() {
		loading = false;
		updateFooter();
	}

	private void updateFooter() {
		// The no-more text wins over the loading text, which wins over the default one.
		footer.setVisibility(pullLoad ? VISIBLE : GONE);
		footer.setText(noMore ? "没有更多了" : loading ? "正在加载..." : "查看更多");
	}

	private void startLoadMore() {
		// One load at a time, none after the end is reached or during a refresh, and none without
		// a listener.
		if (!pullLoad || loading || noMore || header.isRefreshing() || listener == null) {
			return;
		}
		loading = true;
		updateFooter();
		listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pullRefresh && header.onTouch(ev, getFirstVisiblePosition() == 0 && !loading)) {
			if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				// Holding the list at its first row keeps the header in view while it grows with
				// the drag.
				setSelection(0);
				return true;
			}
			// When a pull ends, the list gets a cancel instead of the release, so it does not
			// treat the release as a tap or fling.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			if (header.isRefreshing() && listener != null) {
				listener.onRefresh();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Positions count the header and footer: with 10 rows the count is 12 and the last row is
		// position 10 = 12 - 2; the second test requires at least one data row.
		if (scrollState == SCROLL_STATE_IDLE && autoLoad && getLastVisiblePosition() >= getCount() - 2
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}

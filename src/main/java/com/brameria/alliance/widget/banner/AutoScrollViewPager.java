/*
 * Advances the pager one page per interval through a main-thread Runnable that reposts itself, and
 * slows those automatic changes by swapping ViewPager's private scroller for one that scales each
 * scroll duration by scrollFactor.
 */
package com.brameria.alliance.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/** ViewPager that moves to the next page every interval while auto scroll is on. */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private double autoScrollFactor = 1, scrollFactor = 1;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			// With no adapter or a single page nothing moves, but the task still reposts itself
			// until stopAutoScroll.
			if (count > 1) {
				// The auto factor applies only around this call, so page changes the user starts
				// keep the normal duration; the modulo wraps the last page to the first, e.g. item
				// 2 of 3 goes to 0.
				scrollFactor = autoScrollFactor;
				setCurrentItem((getCurrentItem() + 1) % count, true);
				scrollFactor = 1;
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			scroller.setAccessible(true);
			interpolator.setAccessible(true);
			scroller.set(this, new Scroller(context, (Interpolator) interpolator.get(null)) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
				}
			});
		} catch (ReflectiveOperationException e) {
			// Without the support library's fields, page changes keep their usual speed.
		}
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** Slows (factor > 1) the page change animation of auto scroll. */
	public void setAutoScrollDurationFactor(double factor) {
		autoScrollFactor = factor;
	}

	public void startAutoScroll() {
		// Removing first keeps a second start from posting a second task that would double the
		// pace.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(next);
	}
}

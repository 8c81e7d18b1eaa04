package com.brameria.alliance.widget.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/** PagerAdapter whose pages come from getView, reusing the views of pages that were removed. */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final ArrayDeque<View> recycled = new ArrayDeque<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, recycled.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.push(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Pages are rebuilt after notifyDataSetChanged, so changed data shows. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}

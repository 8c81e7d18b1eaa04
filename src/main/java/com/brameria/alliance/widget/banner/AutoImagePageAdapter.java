/*
 * Feeds a banner ViewPager with images from a list of HomeBean index images and keeps a row of dot
 * indicators in step with the shown page. getCount reports Integer.MAX_VALUE for a non-empty list.
 * getCurrentPosition folds each pager position back into the list with a modulo, so getView, the
 * click callback and onPageSelected all work on list indices. notifyDataSetChanged(List) rebuilds
 * the dots from the given list before notifying the pager, and onPageSelected then moves the focus
 * image between those dots.
 */
package com.brameria.alliance.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brameria.alliance.R;
import com.brameria.alliance.api.HttpDomain;
import com.brameria.alliance.application.AllApplication;
import com.brameria.alliance.bean.home.HomeBean;

import java.util.List;

public class AutoImagePageAdapter extends RecyclingPagerAdapter implements
		ViewPager.OnPageChangeListener {
	private List<HomeBean.DataBean.IndexImgsBean> list;
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout dotLayout;
	/**
	 * Optional and checked at click time, so it can be set after pages already exist.
	 */
	private OnPagerClickListener onPagerClickListener;

	public void setOnPagerClickListener(
			OnPagerClickListener onPagerClickListener) {
		this.onPagerClickListener = onPagerClickListener;
	}

	public interface OnPagerClickListener {
		public void onPagerClickListener(int position);
	}

	public AutoImagePageAdapter(List<HomeBean.DataBean.IndexImgsBean> list,
								Context context, LinearLayout dotLayout) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.dotLayout = dotLayout;
	}

	@Override
	public View getView(final int position, View convertView,
						ViewGroup container) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.auto_layout, container, false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Set again on every bind, because a recycled view may now show a different position and
		// the listener captured for the old one would report a stale index.
		vh.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onPagerClickListener != null) {
					onPagerClickListener.onPagerClickListener(
							getCurrentPosition(position));
				}
			}
		});

		// The URL is the image domain prefix followed by the item's picture path; a null item is
		// skipped and the recycled view keeps whatever image it showed before.
		if (list.get(getCurrentPosition(position)) != null) {
			AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(getCurrentPosition(position)).getPicture_path(), vh.img);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView img;

		public ViewHolder(View itemView) {
			img = (ImageView) itemView.findViewById(R.id.imageview);
		}
	}

	/**
	 * Maps a virtual pager position to a list index; for example, with 3 images position 7 gives 7
	 * % 3 = 1. An empty list would divide by zero, which getCount avoids by reporting no pages.
	 */
	private int getCurrentPosition(int position) {
		return position % list.size();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only the first list.size() dots are touched and missing children are skipped, so a dot
		// row shorter than the list is tolerated.
		if (dotLayout != null) {
			for (int i = 0; i < list.size(); i++) {
				ImageView img = (ImageView) dotLayout.getChildAt(i);
				if (img != null) {
					if (getCurrentPosition(position) == i) {
						img.setImageResource(R.mipmap.dot_focus);
					} else {
						img.setImageResource(R.mipmap.dot_normal);
					}
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	// Practically endless paging; positions wrap around the image list
	@Override
	public int getCount() {
		return list == null || list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	public void notifyDataSetChanged(List<HomeBean.DataBean.IndexImgsBean> lists) {
		addDot(lists);
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the indicator row from scratch so that repeated calls don't stack dots; the first
	 * dot starts focused, matching index 0, and the 8 margin is in pixels.
	 */
	private void addDot(List<HomeBean.DataBean.IndexImgsBean> lists) {
		if (dotLayout != null) {
			dotLayout.removeAllViews();
			for (int i = 0; i < lists.size(); i++) {
				ImageView img = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = 8;
				if (i == 0) {
					img.setImageResource(R.mipmap.dot_focus);
				} else {
					img.setImageResource(R.mipmap.dot_normal);
				}
				img.setLayoutParams(params);
				dotLayout.addView(img);
			}
		}
	}
}

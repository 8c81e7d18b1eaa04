/*
 * Lists filter catalog names and highlights one row, the one whose position equals isCheckedIndex,
 * with its own background and text color. The caller moves the highlight through
 * setIsCheckedIndex, which calls notifyDataSetChanged so that createView repaints each visible row
 * against the new index.
 */
package com.brameria.alliance.adapter.home.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.home.video.FilterVideoBean;

import java.util.List;

public class VideoTypePopAdapter extends BaseAdapter<FilterVideoBean.DataBean>
{
	private List<FilterVideoBean.DataBean> list;
	private Context context;
	/**
	 * Starts at 0, so the first row is highlighted until a caller picks another. A negative or
	 * out-of-range index leaves no row highlighted, because no position ever matches it.
	 */
	private int isCheckedIndex = 0;

	public VideoTypePopAdapter(Context context, List<FilterVideoBean.DataBean> list)
	{
		super(context, list);
		this.list = list;
		this.context = context;
	}

	public void setIsCheckedIndex(int isCheckedIndex)
	{
		this.isCheckedIndex = isCheckedIndex;
		notifyDataSetChanged();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.video_type_pop_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.item_text);
			viewHolder.typeLayout = (RelativeLayout) convertView.findViewById(R.id.type_layout);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(list.get(position).getCatalog_name());

		// Background and text color are both set on every call because a recycled row may still
		// carry the highlight it had at a different position.
		if (isCheckedIndex == position)
		{
			viewHolder.typeLayout.setBackgroundResource(R.drawable.video_type_rank_background);
			viewHolder.textView.setTextColor(context.getResources().getColor(R.color.navigation_bottom_no_normal));
		} else
		{
			viewHolder.typeLayout.setBackgroundResource(R.color.video_filter_color);
			viewHolder.textView.setTextColor(context.getResources().getColor(R.color.video_type_rank_color));
		}

		return convertView;
	}

	class ViewHolder
	{
		TextView textView;
		RelativeLayout typeLayout;
	}
}

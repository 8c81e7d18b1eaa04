/*
 * Binds each entry's local image resource and name into a row inflated from a layout chosen at
 * construction. The public constructor uses the grid item layout, while the protected one lets a
 * subclass supply another layout with the same view ids.
 */
package com.brameria.alliance.adapter.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.my.MyGridViewBean;

import java.util.List;

/**
 * An entry of the My tab's grid: icon above its name.
 */
public class MyGridViewAdapter extends BaseAdapter<MyGridViewBean> {
	private List<MyGridViewBean> list;
	/**
	 * Any layout given must contain item_image and item_name views, or the holder's fields are
	 * null when bound.
	 */
	private final int layout;

	public MyGridViewAdapter(Context context, List<MyGridViewBean> list) {
		this(context, list, R.layout.my_grid_view_item);
	}

	/**
	 * Protected, so only subclasses can choose a different row layout.
	 */
	protected MyGridViewAdapter(Context context, List<MyGridViewBean> list, int layout) {
		super(context, list);
		this.list = list;
		this.layout = layout;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getImage is a drawable resource id that is set directly, not a URL loaded in the
		// background.
		viewHolder.imageView.setImageResource(list.get(position).getImage());
		viewHolder.nameText.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView nameText;
	}
}

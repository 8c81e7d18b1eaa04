/*
 * Binds each hot search term to one row's text view and reuses recycled rows through a ViewHolder
 * kept in the view tag.
 */
package com.brameria.alliance.adapter.home.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;

import java.util.List;

/**
 * Hot search terms, one per row.
 */
public class SearchAdapter extends BaseAdapter<String> {
	/**
	 * This is the same instance handed to the base class, so the row count and the row text read
	 * one list.
	 */
	private List<String> list;

	public SearchAdapter(Context context, List<String> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// With no recycled row, it inflates one and caches its text view in the tag. Otherwise it
		// reuses the cached holder and skips findViewById.
		if (convertView == null) {
			// attachToRoot is false because the list view adds the row itself. The parent still
			// supplies the layout params.
			convertView = inflater.inflate(R.layout.search_hot_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}
}

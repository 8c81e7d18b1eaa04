/*
 * Puts the search text of each stored search record into a row and reuses rows through a tagged
 * ViewHolder. Only getSearch is read, so the record's user and id fields do not affect what is
 * shown.
 */
package com.brameria.alliance.adapter.home.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.home.search.SearchRecordsBean;

import java.util.List;

/**
 * The current user's past search terms, one per row.
 */
public class SearchRecordsAdapter extends BaseAdapter<SearchRecordsBean> {
	/**
	 * This is the same instance the base class holds, so in-place changes appear here as well.
	 */
	private List<SearchRecordsBean> list;

	public SearchRecordsAdapter(Context context, List<SearchRecordsBean> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only new rows are inflated and given a holder; recycled rows already carry one in their
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_records_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null search text leaves the row's text empty.
		viewHolder.textView.setText(list.get(position).getSearch());
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}
}

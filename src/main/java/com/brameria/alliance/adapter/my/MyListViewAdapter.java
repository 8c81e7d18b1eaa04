package com.brameria.alliance.adapter.my;

import android.content.Context;

import com.brameria.alliance.R;
import com.brameria.alliance.bean.my.MyGridViewBean;

import java.util.List;

/**
 * A row of the My tab's list: the grid's entry, drawn with its icon beside its name.
 */
public class MyListViewAdapter extends MyGridViewAdapter {

	public MyListViewAdapter(Context context, List<MyGridViewBean> list) {
		super(context, list, R.layout.my_list_view_item);
	}
}

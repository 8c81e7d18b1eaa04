/*
 * Shows bank card type names, each with a checkbox, and tracks the chosen names in selList.
 * Checking a row leaves selList holding only that row's name, unchecking removes it, and either
 * way the adapter redraws so every row sets its checkbox from whether selList holds its name.
 * setSelList replaces the selection and redraws; getSelList returns the list object the adapter
 * itself holds.
 */
package com.brameria.alliance.adapter.my.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectBankCardTypeAdapter extends BaseAdapter<String> {

	private List<String> list;

	private List<String> selList = new ArrayList<>();

	public SelectBankCardTypeAdapter(Context context, List<String> list) {
		super(context, list);
		this.list = list;
	}

	public List<String> getSelList() {
		return selList;
	}

	public void setSelList(List<String> selList) {
		this.selList = selList;
		notifyDataSetChanged();
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_bank_card_type_list_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkBox);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_bank_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind so a reused checkbox reacts for this position; it
		// is attached before setChecked below, so a change made there also calls it, but that
		// state already matches selList, leaving the list as it is.
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (viewHolder.checkBox.isChecked()) {
					// With selList ["A"], checking the row for "C" clears it to ["C"], and the
					// redraw unchecks the row for "A".
					if (selList.contains(list.get(position)) == false) {
						selList.clear();
						selList.add(list.get(position));
					}
				} else {
					if (selList.contains(list.get(position)) == true) {
						selList.remove(list.get(position));
					}
				}
				notifyDataSetChanged();
			}
		});
		if (selList.isEmpty() == false && selList.contains(list.get(position))) {
			// 根据selList来设置checkbox的选中状况
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		viewHolder.nameText.setText(list.get(position));

		return convertView;
	}

	class ViewHolder {
		CheckBox checkBox;
		TextView nameText;
	}
}

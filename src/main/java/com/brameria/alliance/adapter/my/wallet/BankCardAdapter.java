/*
 * Lists bound bank cards, each row holding the bank attribution text and a masked card number.
 * Rows are reused through a tagged ViewHolder.
 */
package com.brameria.alliance.adapter.my.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.my.wallet.bank.BankListBean;

import java.util.List;

/**
 * Bound bank cards: the bank's name and the card number with all but its last four digits masked.
 */
public class BankCardAdapter extends BaseAdapter<BankListBean.DataBean> {
	private List<BankListBean.DataBean> list;

	public BankCardAdapter(Context context, List<BankListBean.DataBean> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_card_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_bank_name);
			viewHolder.numberText = (TextView) convertView.findViewById(R.id.item_card_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getAttribution supplies the bank's name for the first line.
		viewHolder.nameText.setText(list.get(position).getAttribution());
		String number = list.get(position).getCard_number();
		// The mask is always three fixed groups whatever the real length, so "1234567890123456"
		// shows "**** **** **** 3456". A null number leaves the text empty, and one of four or
		// fewer characters is shown unmasked as it is.
		viewHolder.numberText.setText(number == null || number.length() <= 4 ? number
				: "**** **** **** " + number.substring(number.length() - 4));
		return convertView;
	}

	class ViewHolder {
		TextView nameText, numberText;
	}
}

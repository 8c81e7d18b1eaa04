/*
 * Shows one row per sign-in record: the record's time formatted as a date by DateUtil, and the
 * credit it gave as a plus-prefixed score. Rows are reused through a ViewHolder in the view tag,
 * as in the other list adapters.
 */
package com.brameria.alliance.adapter.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.my.sign.SignInQueryBean;
import com.brameria.alliance.util.DateUtil;

import java.util.List;

/**
 * Sign-in history: the day of each sign-in and the credit it gave.
 */
public class SignInAdapter extends BaseAdapter<SignInQueryBean.DataBean.ListBean> {
	private List<SignInQueryBean.DataBean.ListBean> list;

	public SignInAdapter(Context context, List<SignInQueryBean.DataBean.ListBean> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sign_in_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.creditText = (TextView) convertView.findViewById(R.id.item_credit_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The raw create_time is never shown; DateUtil.getYYYYMMDD decides the displayed date
		// form.
		viewHolder.timeText.setText(DateUtil.getYYYYMMDD(list.get(position).getCreate_time()));
		// The score is framed by a literal "+" and the 分 suffix. For example, score_value 5
		// displays as "+5分".
		viewHolder.creditText.setText("+" + list.get(position).getScore_value() + "分");
		return convertView;
	}

	class ViewHolder {
		TextView timeText, creditText;
	}
}

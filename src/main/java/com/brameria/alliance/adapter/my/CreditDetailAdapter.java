/*
 * Binds credit score records to rows of credit_detail_list_item, showing each record's score
 * description, creation time and score value. The ViewHolder kept as the view's tag caches the
 * row's views on first inflation, so reused rows skip the lookups and are only rebound.
 */
package com.brameria.alliance.adapter.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.my.credit.CreditDetailBean;

import java.util.List;

public class CreditDetailAdapter extends BaseAdapter<CreditDetailBean.DataBean>
{
	/**
	 * The same list reference passed to the superclass; each row reads its record from it by
	 * position.
	 */
	private List<CreditDetailBean.DataBean> list;

	public CreditDetailAdapter(Context context, List<CreditDetailBean.DataBean> list)
	{
		super(context, list);
		this.list = list;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.credit_detail_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.creditTypeText = (TextView) convertView.findViewById(R.id.item_credit_type);
			viewHolder.addPhoneText = (TextView) convertView.findViewById(R.id.item_add_phone);
			viewHolder.addNameText = (TextView) convertView.findViewById(R.id.item_add_name);
			viewHolder.creditText = (TextView) convertView.findViewById(R.id.item_credit_text);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.addTeamLayout = (LinearLayout) convertView.findViewById(R.id.item_team_add);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three shown texts are rewritten for every position, so a recycled row never shows
		// the previous record's content.
		viewHolder.creditTypeText.setText(list.get(position).getScore_desc());
		viewHolder.timeText.setText(list.get(position).getCreate_time());
		// The value always gets a leading plus sign and a trailing 分, so a score value of 5
		// renders as +5分.
		viewHolder.creditText.setText("+" + list.get(position).getScore_value() + "分");

		return convertView;
	}

	class ViewHolder
	{
		TextView addPhoneText, addNameText, creditText, timeText,creditTypeText;
		LinearLayout addTeamLayout;
	}
}

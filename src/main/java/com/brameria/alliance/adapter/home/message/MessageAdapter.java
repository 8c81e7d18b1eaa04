/*
 * Binds message list entries to rows of message_list_item, showing each entry's title and creation
 * time along with a dot image whose visibility depends on the entry's flag. Each row's ViewHolder
 * is stored as the view's tag, so the findViewById lookups run only when a row is first inflated
 * and reused rows are only rebound.
 */
package com.brameria.alliance.adapter.home.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.home.message.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter<MessageBean.DataBean.ListBean>
{
	/**
	 * The same list reference handed to the superclass; createView reads the entry for each row
	 * from it by position.
	 */
	private List<MessageBean.DataBean.ListBean> list;

	public MessageAdapter(Context context, List<MessageBean.DataBean.ListBean> list)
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
			convertView = inflater.inflate(R.layout.message_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.dot_image);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 根据flag判断是否已读
		if (list.get(position).getFlag() == 1)
		{
			// Both branches set the visibility explicitly because a recycled row may still carry
			// the dot state of the entry it showed before.
			viewHolder.imageView.setVisibility(View.GONE);
		} else
		{
			viewHolder.imageView.setVisibility(View.VISIBLE);
		}

		viewHolder.nameText.setText(list.get(position).getTitle());
		viewHolder.timeText.setText(list.get(position).getCreate_time());

		return convertView;
	}

	class ViewHolder
	{
		TextView nameText, timeText;
		ImageView imageView;
	}
}

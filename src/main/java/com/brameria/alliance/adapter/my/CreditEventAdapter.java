/*
 * Fills each row of a credit activity list from the matching data bean: a picture loaded by URL, a
 * title, a content text and a creation time. Rows are recycled through a ViewHolder in the view
 * tag. The picture is requested through AllApplication's shared image loader each time a row
 * binds.
 */
package com.brameria.alliance.adapter.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.api.HttpDomain;
import com.brameria.alliance.application.AllApplication;
import com.brameria.alliance.bean.my.credit.CreditActivityBean;

import java.util.List;

/**
 * Credit activities: picture, title, text and date of each.
 */
public class CreditEventAdapter extends BaseAdapter<CreditActivityBean.DataBean> {
	/**
	 * This is the same list the base class counts, so row positions line up with it.
	 */
	private List<CreditActivityBean.DataBean> list;

	public CreditEventAdapter(Context context, List<CreditActivityBean.DataBean> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row needs its four views looked up. A recycled row brings them
		// in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.credit_event_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.item_content);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CreditActivityBean.DataBean bean = list.get(position);
		// The bean's image path is appended to HttpDomain.DOMAIN_IMAGE to form the URL.
		// ic_default_load_2 shows while loading, for an empty URI and on failure. Rebinding a
		// recycled row starts a new request on the same ImageView.
		AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + bean.getImg_path(), viewHolder.imageView, R.mipmap.ic_default_load_2);
		viewHolder.titleText.setText(bean.getTitle());
		viewHolder.contentText.setText(bean.getContent());
		// create_time is shown exactly as the bean holds it, with no date formatting.
		viewHolder.timeText.setText(bean.getCreate_time());
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView titleText, contentText, timeText;
	}
}

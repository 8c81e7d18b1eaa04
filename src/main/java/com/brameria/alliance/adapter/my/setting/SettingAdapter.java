/*
 * Renders settings rows from setting_list_item: each row shows its setting label, shows a content
 * line only when that text is non-empty, and shows a right-hand image only for type 1. Reused rows
 * carry their ViewHolder in the view tag, so child lookups happen only on inflation.
 */
package com.brameria.alliance.adapter.my.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.bean.my.SettingBean;

import java.util.List;

public class SettingAdapter extends BaseAdapter<SettingBean> {

	private List<SettingBean> list;


	public SettingAdapter(Context context, List<SettingBean> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_list_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.settingText = (TextView) convertView.findViewById(R.id.item_setting);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.item_content);
			viewHolder.imageRight = (ImageView) convertView.findViewById(R.id.image_right);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.settingText.setText(list.get(position).getSetting());
		// TextUtils.isEmpty treats null and "" alike, so both hide the content line; GONE also
		// frees its space in the layout.
		if(!TextUtils.isEmpty(list.get(position).getContent())){
			viewHolder.contentText.setText(list.get(position).getContent());
			viewHolder.contentText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.contentText.setVisibility(View.GONE);
		}
		// Both branches set visibility because a reused row may still show the state of the item
		// it last held; a type 1 row reused for a type 0 item would otherwise keep its image.
		if (list.get(position).getType() == 1) {
			viewHolder.imageRight.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imageRight.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView settingText;
		TextView contentText;
		ImageView imageRight;
	}
}

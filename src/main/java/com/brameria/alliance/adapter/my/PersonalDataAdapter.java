/*
 * Fills a fixed-order profile list in which the row position decides which widgets are visible and
 * each item's type decides what gets bound. Position 0 shows a rounded image in place of the
 * content text, and positions 1 and 4 hide the trailing arrow. A type 0 item downloads its image
 * from the image domain plus its path, and any other type sets plain content text.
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
import com.brameria.alliance.bean.my.PersonalDataBean;
import com.brameria.alliance.widget.RoundedImageView;

import java.util.List;

public class PersonalDataAdapter extends BaseAdapter<PersonalDataBean>
{
	private List<PersonalDataBean> list;

	public PersonalDataAdapter(Context context, List<PersonalDataBean> list)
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
			convertView = inflater.inflate(R.layout.personal_data_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.typeText = (TextView) convertView.findViewById(R.id.item_type);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.item_content);
			viewHolder.imageView = (RoundedImageView) convertView.findViewById(R.id.item_image);
			viewHolder.imageRight = (ImageView) convertView.findViewById(R.id.image_right);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Visibility follows position while binding follows type, so the type 0 item has to sit at
		// position 0 for its downloaded image to be seen.
		if (position == 0)
		{
			viewHolder.contentText.setVisibility(View.GONE);
			viewHolder.imageView.setVisibility(View.VISIBLE);
		} else
		{
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.contentText.setVisibility(View.VISIBLE);
		}

		if (position == 1 || position == 4)
		{
		    // INVISIBLE rather than GONE keeps the arrow's space in the row's layout.
		    viewHolder.imageRight.setVisibility(View.INVISIBLE);
        } else
		{
			viewHolder.imageRight.setVisibility(View.VISIBLE);
        }
		viewHolder.typeText.setText(list.get(position).getTitle());
		if (list.get(position).getType() == 0)
		{
             // ic_default_user is passed as the default resource alongside the URL built from
             // HttpDomain.DOMAIN_IMAGE and getUrlPath.
             AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE+list.get(position).getUrlPath(),viewHolder.imageView, R.mipmap.ic_default_user);
        } else
		{
			viewHolder.contentText.setText(list.get(position).getContent());
        }
		return convertView;
	}

	class ViewHolder
	{
		TextView typeText, contentText;
		RoundedImageView imageView;
		ImageView imageRight;
	}
}

/*
 * Binds category video entries to rows of video_type_item, each showing a thumbnail, a name, a
 * view count and a type-dependent label. The ViewHolder saved as the row's tag caches the lookups,
 * and the thumbnail is sized only when the row is inflated. Type 2 entries show a clock image and
 * a time from DateUtil.getHH_mm. Every other type hides the clock, shows an episode count and
 * passes ic_default_load_2 with the image path.
 */
package com.brameria.alliance.adapter.home.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.api.HttpDomain;
import com.brameria.alliance.application.AllApplication;
import com.brameria.alliance.bean.home.video.VideoTypeListBean;
import com.brameria.alliance.util.DateUtil;
import com.brameria.alliance.util.DisplayUtil;

import java.util.List;

public class VideoTypeAdapter extends BaseAdapter<VideoTypeListBean.DataBean.ListBean>
{
	private List<VideoTypeListBean.DataBean.ListBean> list;
	/**
	 * Needed for sizing and cast to Activity there, so constructing the adapter with a
	 * non-Activity context makes the first inflation throw ClassCastException.
	 */
	private Context context;

	public VideoTypeAdapter(Context context, List<VideoTypeListBean.DataBean.ListBean> list)
	{
		super(context, list);
		this.list = list;
		this.context = context;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.video_type_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.item_count);
			viewHolder.typeText = (TextView) convertView.findViewById(R.id.item_type);
			viewHolder.timeImage = (ImageView) convertView.findViewById(R.id.item_time_image);
			convertView.setTag(viewHolder);

			ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
			// This gives three thumbnails across the screen width minus 10 dp, with a 3:2 aspect
			// ratio. For example, a width of 720 with a dip2px result of 20 gives w = 700 / 3 =
			// 233 and h = 233 / 3 * 2 = 77 * 2 = 154. Integer division truncates before the
			// multiply.
			int w = (DisplayUtil.getWidth((Activity) context) - DisplayUtil.dip2px(context, 10)) / 3;
			int h = w / 3 * 2;
			layoutParams.width = w;
			layoutParams.height = h;
			viewHolder.imageView.setLayoutParams(layoutParams);

		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameText.setText(TextUtils.isEmpty(list.get(position).getVideo_name()) ? "null" : list.get(position).getVideo_name());
		viewHolder.countText.setText(TextUtils.isEmpty(list.get(position).getLook_count()) ? "null" : list.get(position).getLook_count() + "");
		// Only type 2 takes the time branch. Every other value, including unexpected ones, falls
		// into the episode count branch.
		if (list.get(position).getType() == 2)
		{
			AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImg_path(), viewHolder.imageView);
			// Visibility is written on every bind because a recycled row may come from an entry of
			// the other type.
			viewHolder.timeImage.setVisibility(View.VISIBLE);
			viewHolder.typeText.setText(TextUtils.isEmpty(list.get(position).getTime()) ? "null" : DateUtil.getHH_mm(list.get(position).getTime()));
		} else
		{
			AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImg_path(), viewHolder.imageView, R.mipmap.ic_default_load_2);
			viewHolder.timeImage.setVisibility(View.GONE);
			viewHolder.typeText.setText(TextUtils.isEmpty(list.get(position).getVideo_count() + "") ? "null" : "共" + list.get(position).getVideo_count() + "集");
		}

		return convertView;
	}

	class ViewHolder
	{
		ImageView imageView, timeImage;
		TextView nameText, countText, typeText;
	}
}

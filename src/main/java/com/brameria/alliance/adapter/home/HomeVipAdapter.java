/*
 * Binds VipVideosBean entries to cells built from the same home_top_item layout, showing a name, a
 * view count and a line chosen by type. Type 2 entries get a visible time icon and their time
 * formatted by DateUtil.getHH_mm. Other types hide the icon, load the image with ic_default_load_2
 * as its default and show the video count inside a label. New cells are inflated and sized once,
 * then reused through the ViewHolder held in the view's tag.
 */
package com.brameria.alliance.adapter.home;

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
import com.brameria.alliance.bean.home.HomeBean;
import com.brameria.alliance.util.DateUtil;
import com.brameria.alliance.util.DisplayUtil;

import java.util.List;

public class HomeVipAdapter extends BaseAdapter<HomeBean.DataBean.VipVideosBean> {

    private List<HomeBean.DataBean.VipVideosBean> list;

    private Context context;

    public HomeVipAdapter(Context context, List<HomeBean.DataBean.VipVideosBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_top_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.item_count);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.item_type);
            viewHolder.timeImage = (ImageView) convertView.findViewById(R.id.item_time_image);
            convertView.setTag(viewHolder);

            // Only the image is resized here; the cell itself keeps the size its layout gives it.
            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            // Two images fit per row. With 1080px and dip2px(15) giving 45, the width is 517 and
            // the height is (517 / 3) * 2 = 344. The context must be an Activity for the cast to
            // succeed.
            int width = (DisplayUtil.getWidth((Activity) context) - DisplayUtil.dip2px(context, 15)) / 2;
            int height = (width / 3) * 2;
            layoutParams.width = width;
            layoutParams.height = height;
            viewHolder.imageView.setLayoutParams(layoutParams);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Missing or empty names show the literal text null.
        viewHolder.nameText.setText(TextUtils.isEmpty(list.get(position).getVideo_name()) ? "null" : list.get(position).getVideo_name());
        if (list.get(position).getType() == 2) {
            // Visibility is reset on every bind in either branch, so reused cells don't keep the
            // previous entry's icon state.
            viewHolder.timeImage.setVisibility(View.VISIBLE);
            AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE+list.get(position).getImg_path(), viewHolder.imageView);
            viewHolder.typeText.setText(TextUtils.isEmpty(list.get(position).getTime()) ? "null" : DateUtil.getHH_mm(list.get(position).getTime()));
        } else {
            viewHolder.timeImage.setVisibility(View.GONE);
            AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE+list.get(position).getImg_path(), viewHolder.imageView,R.mipmap.ic_default_load_2);
            viewHolder.typeText.setText(TextUtils.isEmpty(list.get(position).getVideo_count() + "") ? "null" : "共" + list.get(position).getVideo_count() + "集");
        }
        // Falls back to "0" when the view count is empty or null.
        viewHolder.countText.setText(TextUtils.isEmpty(list.get(position).getLook_count()) ? "0" : list.get(position).getLook_count() + "");
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameText, countText, typeText;
        ImageView timeImage;
    }
}

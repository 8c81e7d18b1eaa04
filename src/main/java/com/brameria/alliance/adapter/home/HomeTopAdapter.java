/*
 * Binds video entries into two-column cells that show a name, a view count and a line that depends
 * on the entry's type. Entries of type 2 show a time icon and their time passed through
 * DateUtil.getHH_mm. All other types hide that icon, load the image with a default drawable and
 * show a video count label. Views are inflated and sized only when none is recycled, with children
 * cached in a ViewHolder kept as the view's tag.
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

public class HomeTopAdapter extends BaseAdapter<HomeBean.DataBean.HotVideosBean> {

    private List<HomeBean.DataBean.HotVideosBean> list;

    private Context context;

    public HomeTopAdapter(Context context, List<HomeBean.DataBean.HotVideosBean> list) {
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

            // Only the image is resized. Its width is half the screen after 15dp is removed and
            // its height is two thirds of that. With 1080px and dip2px giving 45, the width is
            // 1035 / 2 = 517, then 517 / 3 = 172 and 172 * 2 = 344, so dividing first drops the
            // remainder.
            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            int width = (DisplayUtil.getWidth((Activity) context) - DisplayUtil.dip2px(context, 15)) / 2;
            int height = (width / 3) * 2;
            layoutParams.width = width;
            layoutParams.height = height;
            viewHolder.imageView.setLayoutParams(layoutParams);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(TextUtils.isEmpty(list.get(position).getVideo_name()) ? "null" : list.get(position).getVideo_name());
        // Both branches set the time icon's visibility, because a recycled cell may still carry
        // the other type's state.
        if (list.get(position).getType() == 2) {
            viewHolder.timeImage.setVisibility(View.VISIBLE);
            AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE+list.get(position).getImg_path(), viewHolder.imageView);
            // An empty time shows the literal text null instead of being passed to the formatter.
            viewHolder.typeText.setText(TextUtils.isEmpty(list.get(position).getTime()) ? "null" : DateUtil.getHH_mm(list.get(position).getTime()));
        } else {
            viewHolder.timeImage.setVisibility(View.GONE);
            // Unlike the type 2 branch, this load passes ic_default_load_2 as a default drawable.
            AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE+list.get(position).getImg_path(), viewHolder.imageView,R.mipmap.ic_default_load_2);
            viewHolder.typeText.setText(TextUtils.isEmpty(list.get(position).getVideo_count() + "") ? "null" : "共" + list.get(position).getVideo_count() + "集");
        }
        // An empty or null view count is shown as "0".
        viewHolder.countText.setText(TextUtils.isEmpty(list.get(position).getLook_count()) ? "0" : list.get(position).getLook_count() + "");

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameText, countText, typeText;
        ImageView timeImage;
    }
}

/*
 * Shows recommended videos as rows with a thumbnail, name, view count, and either an episode count
 * or a formatted time with a clock icon. The choice is made per row from the entry's type: type 1
 * gets the episode count and hides the clock icon. Thumbnails take half the screen width less a
 * margin at a 4:3 ratio, and a tag-held ViewHolder serves recycled rows.
 */
package com.brameria.alliance.adapter.video;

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
import com.brameria.alliance.bean.video.VideoDetailBean;
import com.brameria.alliance.util.DateUtil;
import com.brameria.alliance.util.DisplayUtil;

import java.util.List;

public class RecommendVideoAdapter extends BaseAdapter<VideoDetailBean.DataBean.RecommendVideosBean> {
    private List<VideoDetailBean.DataBean.RecommendVideosBean> list;
    private Context context;
    public RecommendVideoAdapter(Context context, List<VideoDetailBean.DataBean.RecommendVideosBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recommend_video_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.imageTime = (ImageView) convertView.findViewById(R.id.image_time);
            viewHolder.imageLook = (ImageView) convertView.findViewById(R.id.image_look);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.item_count);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.item_type);
            convertView.setTag(viewHolder);

            // Params are set only when a row is inflated. If the screen is 1080 px wide and dip2px
            // returns 45 for 15dp, the width is (1080-45)/2 = 517 px and the height is 517/4*3 =
            // 387 px, since the division rounds down first.
            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
            // The context must be an Activity, or this cast throws.
            int width = (DisplayUtil.getWidth((Activity) context) - DisplayUtil.dip2px(context, 15)) / 2;
            int height = width / 4 * 3;
            params.width = width;
            params.height = height;
            viewHolder.imageView.setLayoutParams(params);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image URL is the relative path prefixed with HttpDomain.DOMAIN_IMAGE.
        AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImg_path(), viewHolder.imageView);
        viewHolder.nameText.setText(TextUtils.isEmpty(list.get(position).getVideo_name()) ? "null" : list.get(position).getVideo_name());
        // The view count is concatenated with an empty string, so it is shown as text whatever its
        // type.
        viewHolder.countText.setText(TextUtils.isEmpty(list.get(position).getLook_count()+"") ? "null" : list.get(position).getLook_count()+"");
        if (list.get(position).getType() == 1) {
            // Both branches set the clock icon's visibility because a recycled row may carry the
            // other state.
            viewHolder.imageTime.setVisibility(View.GONE);
            viewHolder.typeText.setText(TextUtils.isEmpty(list.get(position).getTotal_count()+"") ? "null" : ("共" + list.get(position).getTotal_count() + "集"));
        }else {
            viewHolder.imageTime.setVisibility(View.VISIBLE);
            viewHolder.typeText.setText(TextUtils.isEmpty(list.get(position).getTime()) ? "null" : DateUtil.getHH_mm(list.get(position).getTime()));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        ImageView imageTime;
        ImageView imageLook;
        TextView nameText;
        TextView countText;
        TextView typeText;
    }

}

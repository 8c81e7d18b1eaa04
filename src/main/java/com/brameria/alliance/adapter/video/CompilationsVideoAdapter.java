/*
 * Lists the videos of a compilation as rows with a thumbnail, name, view count, and either an
 * episode count or a time, and highlights the row currently playing. setCurrPlayFlag(long) finds
 * that row by video id, stores its index in pos and refreshes the list, after which createView
 * marks that row selected. Thumbnails are sized to about a third of the screen width once per
 * inflated row, and a tag-held ViewHolder serves recycled rows.
 */
package com.brameria.alliance.adapter.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.api.HttpDomain;
import com.brameria.alliance.application.AllApplication;
import com.brameria.alliance.bean.video.VideoDetailBean;
import com.brameria.alliance.util.DateUtil;
import com.brameria.alliance.util.DisplayUtil;

import java.util.List;

public class CompilationsVideoAdapter extends BaseAdapter<VideoDetailBean.DataBean.VideosBean> {
    private List<VideoDetailBean.DataBean.VideosBean> list;
    private Context context;
    public CompilationsVideoAdapter(Context context, List<VideoDetailBean.DataBean.VideosBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until a
     * matching id is set, and an id with no match leaves the previous index in place.
     */
    private int pos;
    public void setCurrPlayFlag(long videoId){
        for (int i = 0; i < list.size(); i++) {
            // The loop stops at the first match, so with duplicate ids the earliest row wins.
            if (list.get(i).getVideo_id() ==videoId){
                pos = i;
                break;
            }
        }
        notifyDataSetChanged();
    }
    public void setCurrPlayFlag(int pos){
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.compilations_video_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.item_count);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.item_type);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(viewHolder);

            // Sizing happens only at inflation because recycled views keep these params. If the
            // screen is 1080 px wide and dip2px returns 30 for 10dp, the width is (1080-30)/3 =
            // 350 px and the height is 350/3*2 = 232 px, since the integer division rounds down
            // before the multiply.
            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
            // The context must be an Activity, or this cast throws.
            int width = (DisplayUtil.getWidth((Activity) context) - DisplayUtil.dip2px(context, 10)) / 3;
            int height = width / 3 * 2;
            params.width = width;
            params.height = height;
            viewHolder.imageView.setLayoutParams(params);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This is set on every bind, so a recycled row drops a highlight that belonged to its
        // earlier position.
        viewHolder.layout.setSelected(position == pos);
        AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImg_path(), viewHolder.imageView);
        viewHolder.nameText.setText(TextUtils.isEmpty(list.get(position).getVideo_name()) ? "null" : list.get(position).getVideo_name());
        viewHolder.countText.setText(TextUtils.isEmpty(list.get(position).getLook_count()) ? "null" : list.get(position).getLook_count() + "");
        // Type 1 rows show an episode count as "共N集", and all other types show the time formatted
        // by DateUtil.getHH_mm.
        if (list.get(position).getType() == 1) {
            viewHolder.typeText.setText(TextUtils.isEmpty(list.get(position).getTotal_count()+"") ? "null" : "共" + list.get(position).getTotal_count() +"集" );
        }else {
            viewHolder.typeText.setText(TextUtils.isEmpty(list.get(position).getTime()) ? "null" : DateUtil.getHH_mm(list.get(position).getTime()));
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout layout;
        ImageView imageView;
        TextView nameText;
        TextView countText;
        TextView typeText;
    }

}

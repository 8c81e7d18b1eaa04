/*
 * Binds compilation videos to rows of the player's pop-up list, each with a thumbnail, name, view
 * count, episode count or time, and a checkbox. No row stores its own checkbox state: each bind
 * derives it from the selected list, and each checkbox change writes back into that list.
 * setAllCheckBox resets the selection to all or none and refreshes, and getCheckedData hands the
 * selection to the caller. Thumbnails use the same third-of-screen sizing as the compilation list.
 */
package com.brameria.alliance.adapter.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.api.HttpDomain;
import com.brameria.alliance.application.AllApplication;
import com.brameria.alliance.bean.video.VideoDetailBean;
import com.brameria.alliance.util.DateUtil;
import com.brameria.alliance.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the player pop-up, with a checkbox per row. Checked entries are kept in
 * the selected list, which holds the selection across row recycling.
 */
public class VideoPlayerPopAdapter extends BaseAdapter<VideoDetailBean.DataBean.VideosBean>{
    private List<VideoDetailBean.DataBean.VideosBean> list;
    /**
     * Membership is tested through contains and remove, which use the bean's equals. The guards in
     * the listener keep each bean in the list at most once.
     */
    private List<VideoDetailBean.DataBean.VideosBean> selected = new ArrayList<>();
    private Context context;
    public VideoPlayerPopAdapter(Context context, List<VideoDetailBean.DataBean.VideosBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    /**
     * Returns the live list rather than a copy, so later checkbox changes show up in what the
     * caller holds, and edits by the caller change which boxes are ticked on the next bind.
     */
    public List<VideoDetailBean.DataBean.VideosBean> getCheckedData(){
        return selected;
    }

    /**
     * With check true, selected is filled with every entry in list order; with false it stays
     * empty. Either way, notifyDataSetChanged rebinds the visible rows so their boxes match.
     */
    public void setAllCheckBox(boolean check){
        if (!selected.isEmpty())
            selected.clear();
        if (check){
            for (int i = 0; i < list.size(); i++) {
                selected.add(list.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View createView( final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_player_pop_list_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            holder.countText = (TextView) convertView.findViewById(R.id.item_count);
            holder.typeText = (TextView) convertView.findViewById(R.id.item_type);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.timeImage = (ImageView) convertView.findViewById(R.id.item_time_image);
            convertView.setTag(holder);

            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            // The context must be an Activity for this cast, and the size is set only when a row
            // is inflated.
            int width = (DisplayUtil.getWidth((Activity) context) - DisplayUtil.dip2px(context, 10)) / 3;
            int height = width / 3 * 2;
            params.width = width;
            params.height = height;
            holder.imageView.setLayoutParams(params);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImg_path(), holder.imageView);
        holder.nameText.setText(TextUtils.isEmpty(list.get(position).getVideo_name()) ? "null" : list.get(position).getVideo_name());
        holder.countText.setText(TextUtils.isEmpty(list.get(position).getLook_count()) ? "null" : list.get(position).getLook_count() + "");
        if (list.get(position).getType() == 1) {
            holder.timeImage.setVisibility(View.GONE);
            holder.typeText.setText(TextUtils.isEmpty(list.get(position).getTotal_count()+"") ? "null" : "共" + list.get(position).getTotal_count() +"集" );
        }else {
            holder.timeImage.setVisibility(View.VISIBLE);
            holder.typeText.setText(TextUtils.isEmpty(list.get(position).getTime()) ? "null" : DateUtil.getHH_mm(list.get(position).getTime()));
        }

        // A new listener, bound to the current position, replaces the one a recycled view held
        // before setChecked runs below. Otherwise the sync would write the box's state against the
        // row's earlier position.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The box's own state is read here instead of b; both hold the new value when the
                // listener runs.
                if (holder.checkBox.isChecked()){
                    if (!selected.contains(list.get(position)))
                        selected.add(list.get(position));
                }else {
                    if (selected.contains(list.get(position)))
                        selected.remove(list.get(position));
                }
           }
       });
        // setChecked fires the listener only when the state changes, and then the listener only
        // re-adds or removes this same entry, so binding leaves selected unchanged.
        if (selected.contains(list.get(position))){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        ImageView timeImage;
        TextView nameText;
        TextView countText;
        TextView typeText;
        CheckBox checkBox;
    }

}

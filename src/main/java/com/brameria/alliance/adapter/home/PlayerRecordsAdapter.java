/*
 * Lists play-history beans in cells whose images are sized to a third of the screen, with a
 * checkbox per row that is shown only while edit mode is on. setCheckBox switches that mode and
 * empties the selection when leaving it. setAllCheckBox replaces the selection with every row or
 * with none. Both of them redraw the list. Each bind reattaches a listener that adds or removes
 * the row's bean, then sets the box from the selection, so selected decides check state across
 * recycling. getDeleteData hands out the live selection list itself.
 */
package com.brameria.alliance.adapter.home;

import android.app.Activity;
import android.content.Context;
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
import com.brameria.alliance.bean.home.video.PlayerRecordsBean;
import com.brameria.alliance.util.DateUtil;
import com.brameria.alliance.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Play-history list with optional checkboxes for batch deletion. Selected beans are held in
 * the selected list, matched by equals.
 */
public class PlayerRecordsAdapter extends BaseAdapter<PlayerRecordsBean> {

    /**
     * Same list the base class holds; rows and the select-all set are both taken from it.
     */
    private List<PlayerRecordsBean> list;
    private Context context;

    public PlayerRecordsAdapter(Context context, List<PlayerRecordsBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    /**
     * Whether row checkboxes are visible; read on every bind.
     */
    private boolean isCheckBox = false;
    private List<PlayerRecordsBean> selected = new ArrayList<>();


    /**
     * Returns the adapter's own list, so a caller that changes it also changes which rows show as
     * checked on the next redraw.
     */
    public List<PlayerRecordsBean> getDeleteData() {
        return selected;
    }

    public void setCheckBox(boolean isCheckBox) {
        this.isCheckBox = isCheckBox;
        if (!this.isCheckBox) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Clearing first keeps select-all from doubling entries that are already selected. Passing
     * false leaves nothing selected.
     */
    public void setAllCheckBox(boolean isAllCheckBox) {
        selected.clear();
        if (isAllCheckBox) {
            selected.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.collect_list_item, parent, false);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            holder.countText = (TextView) convertView.findViewById(R.id.item_count);
            holder.typeText = (TextView) convertView.findViewById(R.id.item_type);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.timeImage = (ImageView) convertView.findViewById(R.id.item_time_image);
            convertView.setTag(holder);

            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            // Image width is a third of the screen less 10dp, and its height is two thirds of
            // that. With 1080px and dip2px giving 30, the width is 1050 / 3 = 350 and the height
            // is (350 / 3) * 2 = 232.
            int width = (DisplayUtil.getWidth((Activity) context) - DisplayUtil.dip2px(context, 10)) / 3;
            int height = (width / 3) * 2;
            layoutParams.width = width;
            layoutParams.height = height;
            holder.imageView.setLayoutParams(layoutParams);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind so that it refers to this position. It must be
        // set before the setChecked calls below, or setChecked would fire the old listener and
        // change the previous row's selection.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.checkBox.isChecked()) {
                    // The contains checks keep selected free of duplicates and avoid removing what
                    // is absent.
                    if (!selected.contains(list.get(position))) {
                        selected.add(list.get(position));
                    }
                } else {
                    if (selected.contains(list.get(position))) {
                        selected.remove(list.get(position));
                    }
                }
            }
        });

        // Check state is restored from selected, since a recycled checkbox still shows the prior
        // row's state.
        if (selected.contains(list.get(position))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        if (isCheckBox) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.nameText.setText(list.get(position).getVideo_name());
        holder.countText.setText(list.get(position).getLook_count() + "");

        // Type 1 shows a video count and hides the time icon. Every other type shows the icon and
        // the time formatted by DateUtil.getHH_mm.
        if (list.get(position).getType() == 1) {
            AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImg_path(), holder.imageView, R.mipmap.ic_default_load_2);
            holder.timeImage.setVisibility(View.GONE);
            holder.typeText.setText("共" + list.get(position).getVideo_count() + "集");
        } else {
            AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImg_path(), holder.imageView);
            holder.timeImage.setVisibility(View.VISIBLE);
            holder.typeText.setText(DateUtil.getHH_mm(list.get(position).getTime()));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
        TextView nameText, countText, typeText;
        ImageView timeImage;
    }
}

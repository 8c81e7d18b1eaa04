/*
 * Binds each collected entry to a row with a thumbnail, a name, a view count, either an episode
 * count or a time, and a checkbox for multi-select. The selected list is shared state. Row
 * checkbox listeners add and remove entries, setAllCheckBox fills or empties it,
 * setCheckBox(false) empties it, and getDeleteData hands that same list to the caller. Each bind
 * sets the checkbox from selected, so the notifyDataSetChanged after each of these changes redraws
 * every visible row to match.
 */
package com.brameria.alliance.adapter.collect;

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
import com.brameria.alliance.bean.coll.MyCollBean;
import com.brameria.alliance.util.DateUtil;
import com.brameria.alliance.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for collected items. In check mode it keeps the ticked items in selected, for deletion.
 */
public class CollectAdapter extends BaseAdapter<MyCollBean.DataBean.ListBean> {

    private boolean isCheckBox = false;
    private List<MyCollBean.DataBean.ListBean> list;
    /**
     * Holds references to items from list; contains and remove compare them with the item's
     * equals.
     */
    private List<MyCollBean.DataBean.ListBean> selected = new ArrayList<>();
    private Context context;

    public CollectAdapter(Context context, List<MyCollBean.DataBean.ListBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    /**
     * Returns the live list, not a copy, so later ticks and clears in this adapter change what the
     * caller holds.
     */
    public List<MyCollBean.DataBean.ListBean> getDeleteData() {
        return selected;
    }

    /**
     * Leaving check mode empties the selection, so hidden checkboxes carry no old ticks into the
     * next check mode.
     */
    public void setCheckBox(boolean isCheckBox) {
        this.isCheckBox = isCheckBox;
        if (!isCheckBox) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Both cases start from an empty selection, so select-all never adds duplicates and false
     * leaves nothing selected.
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
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.collect_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.item_count);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.item_type);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.timeImage = (ImageView) convertView.findViewById(R.id.item_time_image);

            convertView.setTag(viewHolder);

            // Sizing runs only when a row view is first inflated; recycled rows keep these params.
            // Three thumbnails share the screen width less 10dp. On a 1080px screen where dip2px
            // gives 30px, the width is (1080 - 30) / 3 = 350px and the height is 350 / 3 * 2 =
            // 232px, because the division rounds down before the doubling.
            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
            final int width = (DisplayUtil.getWidth((Activity) context) - DisplayUtil.dip2px(context, 5 * 2)) / 3;
            final int height = width / 3 * 2;

            params.width = width;
            params.height = height;

            viewHolder.imageView.setLayoutParams(params);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(list.get(position).getVideo_name());
        viewHolder.countText.setText(list.get(position).getLook_count() + "");
        AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImg_path(), viewHolder.imageView, R.mipmap.ic_default_load_2);
        // Type 1 hides the time icon and shows the episode count; any other type shows the time
        // icon and the time formatted by DateUtil.getHH_mm.
        if (list.get(position).getType() == 1) {
            AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImg_path(), viewHolder.imageView, R.mipmap.ic_default_load_2);

            viewHolder.timeImage.setVisibility(View.GONE);
            viewHolder.typeText.setText("共" + list.get(position).getVideo_count() + "集");
        } else {
            AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImg_path(), viewHolder.imageView);
            viewHolder.timeImage.setVisibility(View.VISIBLE);
            viewHolder.typeText.setText(DateUtil.getHH_mm(list.get(position).getTime()));
        }

        // Replaced on every bind, before setChecked below, so a recycled checkbox no longer edits
        // the selection for the item it showed before; position is captured as final for this row.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (viewHolder.checkBox.isChecked()) {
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

        // setChecked fires the listener just attached, but that listener only adds when the item
        // is absent and removes when it is present, so copying selected back into the box leaves
        // selected unchanged.
        if (selected.contains(list.get(position))) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // The tick state is restored in both modes; only visibility depends on check mode.
        if (isCheckBox) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView typeText;
        CheckBox checkBox;
        TextView countText;
        ImageView timeImage;
    }
}

/*
 * Lists finished downloads, drawing each row either as a single video with its size or as a series
 * with its episode and viewer counts, chosen by the item's type. It shares the check-mode
 * selection scheme of the other list adapters. Checkbox listeners edit selected, setCheckBox and
 * setAllCheckBox reset it and redraw, and getDeleteData returns that same list to the caller.
 */
package com.brameria.alliance.adapter.download;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.api.HttpDomain;
import com.brameria.alliance.application.AllApplication;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadFinishAdapter extends BaseAdapter<DownloadVideoBean> {

    private boolean isCheckBox = false;
    private List<DownloadVideoBean> list;
    /**
     * Holds references to ticked items from list, compared with the item's equals.
     */
    private List<DownloadVideoBean> selected = new ArrayList<>();
    private Context context;

    public DownloadFinishAdapter(Context context, List<DownloadVideoBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    /**
     * Returns the live list, so the caller sees later changes to the selection.
     */
    public List<DownloadVideoBean> getDeleteData() {
        return selected;
    }

    /**
     * Leaving check mode empties the selection before every visible row is redrawn.
     */
    public void setCheckBox(boolean isCheckBox) {
        this.isCheckBox = isCheckBox;
        if (!isCheckBox) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Clearing first means select-all never duplicates entries, and false leaves nothing selected.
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
            convertView = inflater.inflate(R.layout.download_finish_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.item_type);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.item_count);
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.item_size);
            viewHolder.comLayout = (RelativeLayout) convertView.findViewById(R.id.com_layout);

            convertView.setTag(viewHolder);

            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
            // Set once per inflated row. On a 1080px screen where dip2px gives 45px for 15dp, the
            // width is (1080 - 45) / 3 = 345px and the height is 345 / 3 * 2 = 230px.
            final int width = (DisplayUtil.getWidth((Activity) context) - DisplayUtil.dip2px(context, 5 * 3)) / 3;
            final int height = width / 3 * 2;

            params.width = width;
            params.height = height;

            viewHolder.imageView.setLayoutParams(params);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reattached on every bind before setChecked, so a recycled checkbox edits only the item
        // now at this position.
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


        // The listener fires here but finds selected already in agreement, so nothing is added or
        // removed.
        if (selected.contains(list.get(position))) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // Visibility follows check mode, while the tick state above is restored in both modes.
        if (isCheckBox) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // Type 2 is drawn as one video, with its own image, name and size string, and the series
        // layout hidden.
        if (list.get(position).getType() == 2) {
            AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImage(), viewHolder.imageView);

            viewHolder.sizeText.setVisibility(View.VISIBLE);
            viewHolder.comLayout.setVisibility(View.GONE);
            viewHolder.sizeText.setText(list.get(position).getSize());
            viewHolder.nameText.setText(list.get(position).getVideoName());
        } else {
            // Any type other than 2 is drawn as a series. It uses the special image, passing
            // ic_default_load_2 to downloadImage, plus the series name, the episode count from
            // getVideoCont and the viewer count from getCountLook, and it hides the size text.
            AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getSpecialImage(), viewHolder.imageView, R.mipmap.ic_default_load_2);

            viewHolder.sizeText.setVisibility(View.GONE);
            viewHolder.comLayout.setVisibility(View.VISIBLE);
            viewHolder.typeText.setText("共" + list.get(position).getVideoCont() + "集");
            viewHolder.countText.setText(list.get(position).getCountLook() + "人观看");
            viewHolder.nameText.setText(list.get(position).getSpecialName());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView typeText;
        CheckBox checkBox;
        TextView countText;
        TextView sizeText;
        RelativeLayout comLayout;
    }
}

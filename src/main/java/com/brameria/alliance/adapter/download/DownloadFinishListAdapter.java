/*
 * Shows finished downloads as rows with a thumbnail, name and size, and tracks which rows the user
 * has ticked for deletion. The selection list holds the same bean objects as the backing list.
 * setCheckBox switches selection mode on or off, and setAllCheckBox fills or empties the
 * selection. Each time a row is drawn, its checkbox state is rebuilt from that selection. The
 * context must be an Activity, because the thumbnail size comes from the Activity's screen width.
 */
package com.brameria.alliance.adapter.download;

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
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadFinishListAdapter extends BaseAdapter<DownloadVideoBean> {

    /**
     * Kept so createView can cast it to Activity for the screen width; any other kind of Context
     * fails with a ClassCastException on the first inflated row.
     */
    private Context context;
    private boolean isCheckBox = false;

    private List<DownloadVideoBean> selected = new ArrayList<>();
    private List<DownloadVideoBean> list;

    public DownloadFinishListAdapter(Context context, List<DownloadVideoBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    /**
     * Returns the live selection list, not a copy, so later taps and setCheckBox(false) change
     * what the caller holds.
     */
    public List<DownloadVideoBean> getDeleteData() {
        return selected;
    }

    public void setCheckBox(boolean checkBox) {
        isCheckBox = checkBox;
        // Leaving selection mode drops all ticks, so reopening it starts with nothing selected.
        if (!isCheckBox) {
            selected.clear();
        }
        notifyDataSetChanged();

    }

    public void setAllCheckBox(boolean allCheckBox) {
        selected.clear();
        if (allCheckBox) {
            // Selects every bean in the backing list; rows show as ticked on the redraw that
            // notifyDataSetChanged requests.
            selected.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_finish_list_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.item_size);
            convertView.setTag(viewHolder);

            // Sized only when a row is first inflated, because recycled rows keep these params.
            // Width is a third of the screen minus 15dp, and height is two thirds of that using
            // integer steps: 1065px gives 355 wide and 355/3*2 = 236 high.
            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            int parentWidth = DisplayUtil.getWidth((Activity) context) - DisplayUtil.dip2px(context, 15.0F);
            int width = parentWidth / 3;
            int height = width / 3 * 2;
            layoutParams.width = width;
            layoutParams.height = height;
            viewHolder.imageView.setLayoutParams(layoutParams);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced before setChecked below, so the callback that setChecked may
        // fire acts on this position rather than the recycled row's old one. The contains checks
        // then make that callback add or remove nothing.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

        if (selected.contains(list.get(position))) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        if (isCheckBox) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        viewHolder.nameText.setText(list.get(position).getVideoName());
        viewHolder.sizeText.setText(list.get(position).getSize());
        AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImage(), viewHolder.imageView);

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView typeText;
        TextView countText;
        TextView sizeText;
        CheckBox checkBox;
    }
}

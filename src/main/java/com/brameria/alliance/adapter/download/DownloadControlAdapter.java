/*
 * Shows download tasks as rows with a thumbnail, name, progress bar, byte counts, speed and state
 * label, with the same check-mode selection as the other list adapters. For each row it looks up a
 * Downloader by the item's cc_id in DownloadHashMap. If one exists, it attaches a listener that
 * forwards progress, errors and state changes, tagged with the row position, to the
 * OnDownloadSingleControlListener set through setListener. Taps on a row's state area go to the
 * same listener. Binding only reads item fields, so new progress or state shows only after the
 * items in list change and the adapter redraws.
 */
package com.brameria.alliance.adapter.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.brameria.alliance.R;
import com.brameria.alliance.adapter.BaseAdapter;
import com.brameria.alliance.api.HttpDomain;
import com.brameria.alliance.application.AllApplication;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.service.DownloadService;
import com.brameria.alliance.util.DisplayUtil;
import com.brameria.alliance.util.DownloadHashMap;
import com.brameria.alliance.util.FileSizeUtil;
import com.brameria.alliance.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadControlAdapter extends BaseAdapter<DownloadVideoBean> {

    /**
     * May be null; every callback checks it first, so events that arrive before setListener are
     * dropped.
     */
    private OnDownloadSingleControlListener listener;
    private boolean isCheckBox = false;
    /**
     * Public, and the same reference the constructor received, so positions reported to the
     * listener index into this list.
     */
    public List<DownloadVideoBean> list;
    /**
     * Tracks ticked items by reference; the checkbox listeners, setCheckBox and setAllCheckBox are
     * the only writers in this class.
     */
    private List<DownloadVideoBean> selected = new ArrayList<>();
    private Context context;

    public DownloadControlAdapter(Context context, List<DownloadVideoBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    public void setListener(OnDownloadSingleControlListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public List<DownloadVideoBean> getDeleteData() {
        return selected;
    }

    /**
     * Turning check mode off empties the selection, and either way every visible row is redrawn.
     */
    public void setCheckBox(boolean isCheckBox) {
        this.isCheckBox = isCheckBox;
        if (!isCheckBox) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Starts from empty, so select-all copies list once with no duplicates, and false leaves
     * nothing selected.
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
            convertView = inflater.inflate(R.layout.download_control_list_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.controlBtn = (ImageButton) convertView.findViewById(R.id.download_single_control_btn);
            viewHolder.curText = (TextView) convertView.findViewById(R.id.cur_mb);
            viewHolder.couText = (TextView) convertView.findViewById(R.id.cou_mb);
            viewHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.m_layout);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.seekBar = (ProgressBar) convertView.findViewById(R.id.item_seekbar);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.item_state);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.stateLayout = (RelativeLayout) convertView.findViewById(R.id.item_state_layout);

            convertView.setTag(viewHolder);

            ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
            // Same sizing as the other adapters but with 15dp taken off. On a 1080px screen where
            // dip2px gives 45px, the width is (1080 - 45) / 3 = 345px and the height is 345 / 3 *
            // 2 = 230px.
            final int width = (DisplayUtil.getWidth((Activity) context) - DisplayUtil.dip2px(context, 5 * 3)) / 3;
            final int height = width / 3 * 2;

            params.width = width;
            params.height = height;

            viewHolder.imageView.setLayoutParams(params);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reattached on each bind so a recycled row reports its current position; with no listener
        // set, the tap does nothing.
        viewHolder.stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onDownloadSingleControlListener(position);
                }
            }
        });

        // Replaced before setChecked below, so a recycled checkbox stops editing the selection for
        // its previous item.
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

        // The listener just attached fires here, but it adds only absent items and removes only
        // present ones, so selected is left as it was.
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

        AllApplication.downloadImage(HttpDomain.DOMAIN_IMAGE + list.get(position).getImage(), viewHolder.imageView);
        // An empty or null name shows the literal text null rather than a blank row.
        viewHolder.nameText.setText(TextUtils.isEmpty(list.get(position).getVideoName()) ? "null" : list.get(position).getVideoName());
        // Max is set before progress because ProgressBar limits progress to the current max. A
        // recycled bar with a smaller old max would otherwise cut the new value.
        viewHolder.seekBar.setMax(list.get(position).getMaxProgress());
        viewHolder.seekBar.setProgress(list.get(position).getProgress());
        // A zero progress or zero maximum shows fixed zero texts. Otherwise the size line is the
        // downloaded count formatted by FileSizeUtil over the stored size string, and the speed
        // line is the getVd string as stored.
        if (list.get(position).getProgress() == 0 || list.get(position).getMaxProgress() == 0) {
            viewHolder.couText.setText("0B/0B");
            viewHolder.curText.setText("0B/S");
        } else {
            viewHolder.couText.setText(FileSizeUtil.FormetFileSize(list.get(position).getProgress()) + "/" + list.get(position).getSize());
            viewHolder.curText.setText(list.get(position).getVd());
        }

        // Downloading shows the downloading icon. Paused and waiting share the pause icon but get
        // different labels, and a finished task hides the button.
        if (list.get(position).getState() == Downloader.DOWNLOAD) {
            //下载中
            viewHolder.controlBtn.setBackgroundResource(R.mipmap.ic_downloading);
            viewHolder.controlBtn.setVisibility(View.VISIBLE);
            viewHolder.stateText.setText("缓存中");
        } else if (list.get(position).getState() == Downloader.PAUSE) {
            //暂停
            viewHolder.controlBtn.setBackgroundResource(R.mipmap.ic_download_pause);
            viewHolder.controlBtn.setVisibility(View.VISIBLE);
            viewHolder.stateText.setText("已暂停");
        } else if (list.get(position).getState() == Downloader.WAIT) {
            //等待
            viewHolder.controlBtn.setBackgroundResource(R.mipmap.ic_download_pause);
            viewHolder.controlBtn.setVisibility(View.VISIBLE);
            viewHolder.stateText.setText("队列中");
        } else if (list.get(position).getState() == Downloader.FINISH) {
            viewHolder.controlBtn.setVisibility(View.GONE);
            viewHolder.stateText.setText("已完成");
        }


        // The Downloader is looked up by cc_id; items with no entry in the map bind without a
        // listener.
        Downloader downloader = DownloadHashMap.getDownload(list.get(position).getCc_id());
        if (downloader != null) {
            // A new listener is attached each time this row is bound, carrying the position from
            // this bind.
            downloader.setDownloadListener(new DownloadListener() {


                @Override
                public void handleProcess(long current, long total, String taskId) {
                    if (null != listener) {
                        listener.onProgress(current, total, taskId, position);
                    }
                }

                @Override
                public void handleException(DreamwinException e, int errorCode) {
                    // The error is logged and then passed to the host listener with its code.
                    LogUtil.e("Downloader Control Exception:" + e.getMessage());
                    if (null != listener) {
                        listener.onDownloadErr(e, errorCode);
                    }
                }

                @Override
                public void handleStatus(String taskId, int status) {
                    // The host is told of every status before the switch. Only FINISH does more
                    // than log: it clears the static DownloadService.downloader field and passes
                    // taskId to DownloadHashMap.cancelDownloadTask.
                    LogUtil.e("Control-handleStatus");
                    if (null != listener) {
                        listener.onDownloadState(position, status);
                    }
                    switch (status) {
                        case Downloader.WAIT:
                            LogUtil.e("ControlDownloader WAIT");
                            break;
                        case Downloader.DOWNLOAD:
                            LogUtil.e("ControlDownloader DOWNLOAD");
                            break;
                        case Downloader.PAUSE:
                            LogUtil.e("ControlDownloader PAUSE");
                            break;
                        case Downloader.FINISH:
                            LogUtil.e("ControlDownloader FINISH");
                            DownloadService.downloader = null;
                            DownloadHashMap.cancelDownloadTask(taskId);
                            break;
                    }
                }

                @Override
                public void handleCancel(String taskId) {
                    LogUtil.e("ControlDownloader Cancel");
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        ProgressBar seekBar;
        TextView nameText;
        TextView stateText;
        TextView curText;
        TextView couText;
        ImageButton controlBtn;
        LinearLayout mLayout;
        RelativeLayout stateLayout;
        CheckBox checkBox;
    }

    /**
     * Callbacks to the screen that owns this adapter. Every position argument is the list index
     * the row had when it was last bound.
     */
    public interface OnDownloadSingleControlListener {
        /**
         * 下载进度
         *
         * @param currentCount
         * @param totalCount
         * @param taskId
         * @param position
         */
        void onProgress(long currentCount, long totalCount, String taskId, int position);

        /**
         * 下载出错
         *
         * @param e
         * @param errorCode
         */
        void onDownloadErr(DreamwinException e, int errorCode);

        /**
         * 下载状态
         *
         * @param position
         * @param status
         */
        void onDownloadState(int position, int status);

        /**
         * Called with a row's position when its state area is tapped.
         */
        void onDownloadSingleControlListener(int position);
    }
}

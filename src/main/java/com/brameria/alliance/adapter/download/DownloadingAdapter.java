/*
 * Shows in-progress downloads, either single videos or albums, with a state label, progress bar
 * and byte counts. Users can tick rows for deletion, just as in the finished-list adapter. Each
 * time a row is bound, the adapter looks up the SDK Downloader for that item's cc_id and installs
 * a new DownloadListener on it. That listener forwards progress and state changes, tagged with the
 * bound position, to the OnDownloadListener set through setListener. On FINISH it also clears
 * DownloadService.downloader and cancels the task in DownloadHashMap. The context must be an
 * Activity, because the thumbnail size comes from the screen width.
 */
package com.brameria.alliance.adapter.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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

public class DownloadingAdapter extends BaseAdapter<DownloadVideoBean> {

    private Context context;
    private boolean isCheckBox = false;

    private List<DownloadVideoBean> selected = new ArrayList<>();
    /**
     * Public, so outside code can read or change items directly; the positions passed to
     * OnDownloadListener index into this list.
     */
    public List<DownloadVideoBean> list;
    /**
     * May be null; every callback below checks it before calling.
     */
    private OnDownloadListener listener;

    public void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }


    public DownloadingAdapter(Context context, List<DownloadVideoBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    /**
     * Returns the live selection list itself, so later ticks or clears change it under the caller.
     */
    public List<DownloadVideoBean> getDeleteData() {
        return selected;
    }

    public void setCheckBox(boolean checkBox) {
        isCheckBox = checkBox;
        // Turning selection mode off discards all ticks, so the next time it is shown no row
        // starts ticked.
        if (!isCheckBox) {
            selected.clear();
        }
        notifyDataSetChanged();

    }

    public void setAllCheckBox(boolean allCheckBox) {
        selected.clear();
        if (allCheckBox) {
            // Fills the selection with every bean from list; the redraw requested below then shows
            // every checkbox ticked.
            selected.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives events forwarded from the Downloader listener installed in createView. position is
     * the row index captured when that row was last bound.
     */
    public interface OnDownloadListener {
        void onDownloadState(int position, int state);

        void onProgress(long currentSize, long totalSize, String videoId, int position);
    }




    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.downloading_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.actionText = (TextView) convertView.findViewById(R.id.item_action);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.item_count);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.seekBar = (ProgressBar) convertView.findViewById(R.id.item_seekbar);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.item_state);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.stateLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.stateImage = (ImageView) convertView.findViewById(R.id.item_state_image);
            viewHolder.vText = (TextView) convertView.findViewById(R.id.cur_mb);
            viewHolder.loadText = (TextView) convertView.findViewById(R.id.cou_mb);
            convertView.setTag(viewHolder);

            // Set once on inflation: width is (screen width - 15dp)/3 and height is width/3*2 in
            // integer steps, so 1065px gives 355 by 236.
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
        // Replaced before setChecked below so any callback it fires refers to this position, and
        // the contains guards make that callback change nothing.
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


        // Label and icon follow the bean's stored state. WAIT reuses the pause icon, while FINISH
        // hides the icon and shows only the label.
        if (list.get(position).getState() == Downloader.DOWNLOAD) {

            viewHolder.stateImage.setBackgroundResource(R.mipmap.ic_downloading);
            viewHolder.stateImage.setVisibility(View.VISIBLE);
            viewHolder.stateText.setText("缓存中");
        } else if (list.get(position).getState() == Downloader.PAUSE) {

            viewHolder.stateImage.setVisibility(View.VISIBLE);
            viewHolder.stateText.setText("已暂停");
            viewHolder.stateImage.setBackgroundResource(R.mipmap.ic_download_pause);
        } else if (list.get(position).getState() == Downloader.WAIT) {
            viewHolder.stateImage.setVisibility(View.VISIBLE);
            viewHolder.stateText.setText("队列中");
            viewHolder.stateImage.setBackgroundResource(R.mipmap.ic_download_pause);

        } else if (list.get(position).getState() == Downloader.FINISH) {//下载完成
            viewHolder.stateText.setText("已完成");
            viewHolder.stateImage.setVisibility(View.GONE);
        }

        //type==2表示视频
        if (list.get(position).getType() == 2) {
            // Video rows load the item's own image with the default loader and hide the count.
            // When the name is empty they show the literal text "null".
            String imageUrl = HttpDomain.DOMAIN_IMAGE + list.get(position).getImage();
            AllApplication.downloadImage(imageUrl, viewHolder.imageView);
            viewHolder.countText.setVisibility(View.GONE);
            viewHolder.nameText.setText(TextUtils.isEmpty(list.get(position).getVideoName()) ? "null" : list.get(position).getVideoName());

        } else {
            //专辑图片
            String imageUrl = HttpDomain.DOMAIN_IMAGE + list.get(position).getSpecialImage();
            // Album rows load the special image with a fallback drawable and show the special
            // name. They also show the video count, which defaults to "1" when empty.
            AllApplication.downloadImage(imageUrl, viewHolder.imageView, R.mipmap.ic_default_load_2);
            viewHolder.countText.setVisibility(View.VISIBLE);
            viewHolder.countText.setText(TextUtils.isEmpty(list.get(position).getVideoCont()) ? "1" : list.get(position).getVideoCont());
            viewHolder.nameText.setText(list.get(position).getSpecialName());
        }

        // Max is set before progress because ProgressBar clamps progress to the current max, which
        // may still be the recycled row's value.
        viewHolder.seekBar.setMax(list.get(position).getMaxProgress());
        viewHolder.seekBar.setProgress(list.get(position).getProgress());
        // Byte text is shown only when both progress and max are nonzero. Otherwise the row shows
        // zero bytes and zero speed, so a fresh task shows placeholders instead of the bean's
        // stored size and speed.
        if (list.get(position).getProgress() != 0 && list.get(position).getMaxProgress() != 0) {
            viewHolder.loadText.setText(FileSizeUtil.FormetFileSize(list.get(position).getProgress()) + "/" + list.get(position).getSize());
            viewHolder.vText.setText(list.get(position).getVd());
        } else {
            viewHolder.loadText.setText("0B/0B");
            viewHolder.vText.setText("0B/S");
        }

        // Looked up by cc_id. When no Downloader is found, the row still renders from the bean but
        // gets no live events from this adapter.
        Downloader downloader = DownloadHashMap.getDownload(list.get(position).getCc_id());
        if (downloader == null) {
            LogUtil.e("download is null");
        } else {
            // A new listener is installed on every bind, with position captured from this call.
            // Its events therefore carry the index the item had when its row was last drawn.
            downloader.setDownloadListener(new DownloadListener() {

                @Override
                public void handleProcess(long downloadSize, long fileSize, String vid) {

                    // Progress is only forwarded, not drawn, so the host must update the bean or
                    // the row itself.
                    if (listener != null) {
                        listener.onProgress(downloadSize, fileSize, vid, position);
                    }

                }

                @Override
                public void handleException(DreamwinException exception, int errorCode) {
                    LogUtil.e("adapter Downloader Exception:" + exception.getMessage());
                }

                @Override
                public void handleCancel(String msg) {
                    LogUtil.e("adapter Downloader Cancel");
                }

                @Override
                public void handleStatus(String vid, int status) {
                    LogUtil.e("adapter-handleStatus:" + status);
                    // The state goes to the host before the switch, so the host sees FINISH before
                    // the task is cancelled and the service reference cleared.
                    if (listener != null) {

                        listener.onDownloadState(position, status);
                    }

                    switch (status) {
                        case Downloader.WAIT:
                            LogUtil.e("adapter Downloader WAIT");
                            break;
                        case Downloader.DOWNLOAD:
                            LogUtil.e("adapter Downloader DOWNLOAD");
                            break;
                        case Downloader.PAUSE:
                            LogUtil.e("adapter Downloader PAUSE");
                            break;
                        case Downloader.FINISH:
                            LogUtil.e("adapter Downloader FINISH");
                            // On completion, the static downloader reference in DownloadService is
                            // cleared. The task is then cancelled in DownloadHashMap using the vid
                            // passed to this callback, not the bean's cc_id.
                            DownloadService.downloader = null;
                            DownloadHashMap.cancelDownloadTask(vid);
                            break;
                    }
                }
            });
        }

        return convertView;
    }


    class ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView actionText;
        TextView countText;
        TextView stateText;
        TextView vText;
        TextView loadText;
        ProgressBar seekBar;
        RelativeLayout stateLayout;
        CheckBox checkBox;
        ImageView stateImage;
    }
}

/*
 * Shows the downloads handed over in the launching intent's DownloadingBean as a list of rows, and
 * lets the user pause, resume, start or delete them. Row taps, the adapter's per-row control
 * callback and the all-control button all act on the single binder held by MainActivity. State
 * changes and byte progress come back through onDownloadState and onProgress. Those changes are
 * written to the download table through DBUtil and posted on the EventBus as DownloadVideoBean or
 * Downloaded events. The activity registers on the EventBus in initView and unregisters in
 * onDestroy, and finish saves the last progress it saw before closing.
 */
package com.brameria.alliance.activity.download;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.download.DownloadControlAdapter;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.bean.download.Downloaded;
import com.brameria.alliance.bean.download.DownloadingBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.service.DownloadService;
import com.brameria.alliance.util.FileSizeUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 下载管理
 * @ClassName: DownloadControlActivity 
 */
public class DownloadControlActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener,AdapterView.OnItemClickListener,DownloadControlAdapter.OnDownloadSingleControlListener{

    private Actionbar actionbar;
    private ListView listView;
    private DownloadControlAdapter adapter;
    /**
     * The same list instance is passed to the adapter, so adding or removing here changes what the
     * ListView shows once notifyDataSetChanged runs.
     */
    private List<DownloadVideoBean> list;
    /**
     * Comes from the "bean" intent extra and may be null, in which case the list stays empty.
     */
    private DownloadingBean downloadingBean;
    private LinearLayout deleteLayout;
    private Button allBtn,deleteBtn;
    /**
     * True while the all-control button shows "pause all" (全部暂停); false while it shows "start all"
     * (全部开始). Each pause or resume path flips this along with the icon and text.
     */
    private boolean allState = true;
    private boolean isEdit = false;
    private ImageButton allControlBtn;
    private TextView allControlText;
    /**
     * Set true when the user pauses and false when they resume; onDownloadState auto-resumes a
     * PAUSE callback only while this is false.
     */
    private boolean isControl = false;
    /**
     * Tracks the select-all toggle in edit mode, so the next all_btn tap knows whether to check or
     * clear every row.
     */
    private boolean isAll = false;

    @Override
    protected int setContentView() {
        return R.layout.activity_download_control;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
       actionbar = (Actionbar) findViewById(R.id.title_bar);
       listView = (ListView) findViewById(R.id.listView);
       deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
       allBtn = (Button) findViewById(R.id.all_btn);
       deleteBtn = (Button) findViewById(R.id.delete_btn);
       allControlBtn = (ImageButton) findViewById(R.id.all_control);
       allControlText = (TextView) findViewById(R.id.download_control);
       setStatusBarColor(R.color.transparent);
       // The extra may be absent; initData checks for null before reading it.
       downloadingBean = (DownloadingBean) getIntent().getSerializableExtra("bean");
       // Paired with the unregister in onDestroy; while registered, refreshDownloading also
       // receives the DownloadVideoBean events this activity posts itself.
       EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // Must run before the list is filled, because list and adapter are created there.
        initListData();
        if(null != downloadingBean){
            
            if (downloadingBean.getList() != null ) {
                list.addAll(downloadingBean.getList());
                adapter.notifyDataSetChanged();
                // The first row found in DOWNLOAD state sets the button to pause-all and returns
                // early. Only if no row is downloading, including when the list is empty, does the
                // code fall through to start-all. For example, states [PAUSE, DOWNLOAD] stop at
                // the second row with allState true.
                for (int i = 0; i < downloadingBean.getList().size(); i++) {
                    if(downloadingBean.getList().get(i).getState() == Downloader.DOWNLOAD){
                        allControlBtn.setBackgroundResource(R.mipmap.ic_all_pause);
                        allControlText.setText("全部暂停");
                        allState = true;
                        return;
                    }
                }
                allControlBtn.setBackgroundResource(R.mipmap.ic_all_downloads);
                allState = false;
                allControlText.setText("全部开始");
            }
        }
    }

    private void initListData() {
        list = new ArrayList<DownloadVideoBean>();
        adapter = new DownloadControlAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        allBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        allControlBtn.setOnClickListener(this);
        adapter.setListener(this);
    }

    @Override
    protected void initRequestParams() {

    }
    
    /**
     * The posted bean's content is ignored; any DownloadVideoBean post just redraws the rows.
     */
    @Subscriber
    public void refreshDownloading(DownloadVideoBean bean){
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean setWindowDye() {
        return false;
    }

    @Override
    protected boolean setActionBarView() {
        return true;
    }

    @Override
    public void rightOnClickListener(View v) {
        // Entering edit mode shows the checkboxes and delete bar. Leaving it also clears every
        // check and resets select-all, so a later edit session starts empty.
        if(!isEdit){
            isEdit = true;
            adapter.setCheckBox(true);
            deleteLayout.setVisibility(View.VISIBLE);
            actionbar.setRightTxt("取消");
        }else{
            isEdit = false;
            deleteLayout.setVisibility(View.GONE);
            adapter.setCheckBox(false);
            adapter.setAllCheckBox(false);
            actionbar.setRightBackground(R.mipmap.ic_delete);
            isAll = false;
            allBtn.setText("全选");
        }
    }
    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_control:
                // Only one pause() or resume() is sent to the shared binder, and only if at least
                // one row is in the matching state; the break stops after the first match. For
                // example, with allState false and states [WAIT, PAUSE], the button switches to
                // pause-all, isControl becomes false, and resume runs once.
                if(allState){
                    allState = false;
                    allControlBtn.setBackgroundResource(R.mipmap.ic_all_downloads);
                    allControlText.setText("全部开始");
                    for (int i = 0; i < list.size(); i++) {
                        if(list.get(i).getState() == Downloader.DOWNLOAD){
                            isControl = true;
                            MainActivity.bind.pause();
                            break;
                        }
                    }
                }else{
                    allState = true;
                    allControlBtn.setBackgroundResource(R.mipmap.ic_all_pause);
                    allControlText.setText("全部暂停");
                    for (int i = 0; i < list.size(); i++) {
                        if(list.get(i).getState() == Downloader.PAUSE){
                            isControl = false;
                            MainActivity.bind.resume();
                            break;
                        }
                    }
                }
                // The empty event reaches this activity's own subscriber as well as any other
                // subscribers.
                EventBus.getDefault().post(new DownloadVideoBean());
                adapter.notifyDataSetChanged();
                break;
            case R.id.all_btn:
                if(isAll){
                    isAll = false;
                    adapter.setAllCheckBox(false);
                    allBtn.setText("全选");
                }else{
                    isAll = true;
                    adapter.setAllCheckBox(true);
                    allBtn.setText("反选");
                }
                
                break;
            // Reads the adapter's checked rows and removes them from the database, the binder's
            // task, the disk and the list.
            case R.id.delete_btn:
                delete();
                break;
        }
    }
    
    private void delete() {
        List<DownloadVideoBean> deleteList = adapter.getDeleteData();
        // A null or empty selection skips the removal loop, but edit mode is still closed below.
        if(null != deleteList && !deleteList.isEmpty()){
            for (DownloadVideoBean bean : deleteList) {
                DBUtil.getInstance(this).delete(bean.get_id(), Constants.TABLE_DOWNLOAD);
                // A row that is paused or downloading cancels the binder's current task before its
                // file is deleted.
                if(bean.getState() == Downloader.PAUSE){
                    MainActivity.bind.cancel();
                }else if(bean.getState() == Downloader.DOWNLOAD){
                    MainActivity.bind.cancel();
                }
                File file = new File(bean.getFile());
                if(file.exists()){
                    file.delete();
                }
                // Removal goes by object, so it relies on the adapter returning the same bean
                // instances the list holds.
                list.remove(bean);
            }
            EventBus.getDefault().post(new DownloadVideoBean());
        }
        adapter.setAllCheckBox(false);
        adapter.setCheckBox(false);
        adapter.notifyDataSetChanged();
        isEdit = false;
        isAll = false;
         allBtn.setText("全选");
        deleteLayout.setVisibility(View.GONE);
        actionbar.setRightBackground(R.mipmap.ic_delete);
        // Once the last row is gone, the frame switches from state 3, set in initView, to state 2.
        if(list.isEmpty()){
            baseFrameLayout.setState(2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The tap index is used directly as the list index. Each state gets its own action:
        // DOWNLOAD pauses, PAUSE resumes, FINISH only shows a toast, and WAIT starts
        // DownloadService. The service is started only when no downloader is running; otherwise a
        // queued message is shown.
        DownloadVideoBean downloadVideoBean = list.get(index);
        if(downloadVideoBean.getState() == Downloader.DOWNLOAD){
            isControl = true;
            MainActivity.bind.pause();
            allControlBtn.setBackgroundResource(R.mipmap.ic_all_downloads);
            allState = false;
            allControlText.setText("全部开始");
        }else if(downloadVideoBean.getState() == Downloader.PAUSE){
            isControl = false;
            MainActivity.bind.resume();
            allControlBtn.setBackgroundResource(R.mipmap.ic_all_pause);
            allControlText.setText("全部暂停");
            allState = true;
        }else if(downloadVideoBean.getState() == Downloader.FINISH){
            ToastUtil.showShort("该视频下载完成");
        }else if(downloadVideoBean.getState() == Downloader.WAIT){
            if(null == DownloadService.downloader){
                Intent intent = new Intent(this, DownloadService.class);
                intent.putExtra("title", list.get(index).getVideoName());
                intent.putExtra("file", list.get(index).getFile());
                intent.putExtra("videoId", list.get(index).getCc_id());
                startService(intent);
            }else{
                ToastUtil.showShort("该视频正在下载队列中...");
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the row index from the last onProgress so finish can save it; the method parameters
     * named position shadow it.
     */
    private int position;
    //下载管理下载状态发生改变
    @Override
    public void onDownloadSingleControlListener(int position) {

        // Same dispatch as onItemClick, but driven by the row index the adapter reports.
        DownloadVideoBean downloadVideoBean = list.get(position);
        if(downloadVideoBean.getState() == Downloader.DOWNLOAD){
            isControl = true;
            MainActivity.bind.pause();
            allControlBtn.setBackgroundResource(R.mipmap.ic_all_downloads);
            allState = false;
            allControlText.setText("全部开始");
        }else if(downloadVideoBean.getState() == Downloader.PAUSE){
            isControl = false;
            MainActivity.bind.resume();
            allControlBtn.setBackgroundResource(R.mipmap.ic_all_pause);
            allControlText.setText("全部暂停");
            allState = true;
        }else if(downloadVideoBean.getState() == Downloader.FINISH){
            ToastUtil.showShort("该视频下载完成");
        }else if(downloadVideoBean.getState() == Downloader.WAIT){
            if(null == DownloadService.downloader){
                Intent intent = new Intent(this, DownloadService.class);
                intent.putExtra("title", list.get(position).getVideoName());
                intent.putExtra("file", list.get(position).getFile());
                intent.putExtra("videoId", list.get(position).getCc_id());
                startService(intent);
            }else{
                ToastUtil.showShort("该视频正在下载队列中...");
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 每下载一个任务回调
     * @param position
     * @param state
     */
    @Override
    public void onDownloadState(final int position,final int state){
        // Callback that may arrive off the UI thread. The list is read and changed only inside
        // runOnUiThread. A delete may have shrunk the list since the row index was bound.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(position >= list.size()){
                    return;
                }
                LogUtil.e("state:"+state+",list_state:"+list.get(position).getState()+",position:"+position);
                DownloadVideoBean bean = list.get(position);
                // Repeated callbacks with an unchanged state do nothing, so the database write and
                // event post happen once per transition.
                if(bean.getState() != state){
                    bean.setState(state);
                    list.remove(position);
                    list.add(position, bean);
                    // The new state is saved before resetDownloadData queries the table, so the
                    // just-finished row reads FINISH there and is skipped.
                    DBUtil.getInstance(DownloadControlActivity.this).update(list.get(position), list.get(position).get_id()+"", Constants.TABLE_DOWNLOAD);
                    if(state == Downloader.FINISH){
                        Downloaded downloaded = new Downloaded();
                        downloaded.setVideoId(list.get(position).getCc_id());
                        EventBus.getDefault().post(downloaded);
                        resetDownloadData(bean);
                    }else{
                        EventBus.getDefault().post(new DownloadVideoBean());
                    }
                    // A pause the user did not ask for is resumed at once while the network is
                    // connected; a user pause sets isControl and is left alone.
                    if((state == Downloader.PAUSE) && NetUtils.isConnected(DownloadControlActivity.this) && !isControl){
                        MainActivity.bind.resume();
                        LogUtil.e("aaa->isControl:"+isControl);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Picks the next task to start after a finish, starting at most one service. The first loop
     * prefers an unfinished row with the same parent_id and a different cc id. Only if none exists
     * does the second loop take the first unfinished row of any group. For example, rows A(parent
     * 1, just finished), B(parent 2, WAIT), C(parent 1, WAIT) start C.
     */
    private void resetDownloadData(DownloadVideoBean bean){
        List<DownloadVideoBean> queryList = (List<DownloadVideoBean>) DBUtil.getInstance(this).query(Constants.TABLE_DOWNLOAD);
        //先检测下载同组的下载任务
        for (DownloadVideoBean downloadVideoBean : queryList) {
            if(downloadVideoBean.getState() != Downloader.FINISH && downloadVideoBean.getParent_id().equals(bean.getParent_id()) && !bean.getCc_id().equals(downloadVideoBean.getCc_id())){
                Intent intent = new Intent(this, DownloadService.class);
                intent.putExtra("videoId", downloadVideoBean.getCc_id());
                intent.putExtra("title", downloadVideoBean.getVideoName());
                intent.putExtra("file", downloadVideoBean.getFile());
                startService(intent);
                return;
            }
        }
        //当同组任务下载完成后，开启别的组下载任务
        for (DownloadVideoBean downloadVideoBean : queryList) {
            if(downloadVideoBean.getState() != Downloader.FINISH){
                Intent intent = new Intent(this, DownloadService.class);
                intent.putExtra("videoId", downloadVideoBean.getCc_id());
                intent.putExtra("title", downloadVideoBean.getVideoName());
                intent.putExtra("file", downloadVideoBean.getFile());
                startService(intent);
                return;
            }
        }
    }
    
    @Override
    public void onDownloadErr(DreamwinException e, int state) {
       
    }

    private long curPro,curTime;
    private int progress;
    private int maxPress;
    /**
     * The latest position and sizes are kept in fields so finish can save progress without waiting
     * for another callback.
     */
    @Override
    public void onProgress(final long size, final long maxSize,final String videoId,final int position) {
        this.position = position;
        progress = (int) size;
        maxPress = (int) maxSize;
        //通知适配器更新item进度条
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both steps run on the UI thread because they touch the list and the row views.
                publishProgress(position,(int)maxSize,(int)size,videoId);
                updateDao(videoId, size, maxSize, position);
            }
        });
    }
    /**
     * Holds the video that the speed sample belongs to; a different videoId resets the baseline.
     */
    private String cc_Id = "";
    public void publishProgress(int position,int maxProgress,int progress,String videoId) {
        if(position >= list.size()){
            return;
        }
        list.get(position).setProgress(progress);
        adapter.list.get(position).setProgress(progress);
        if(!cc_Id.equals(videoId)){
            cc_Id = videoId;
            // After a reset, the first speed shown is the whole progress so far, since curPro is
            // 0.
            curPro = 0;
            curTime = 0;
        }
        // 仅更新当前可见的条目
        if (position >= listView.getFirstVisiblePosition() && position <= listView.getLastVisiblePosition()) {

           // Converts the adapter position into a child index of the visible views. For example,
           // with the first visible row at 3 and position 5, child 2 is updated.
           int indexInList = position - listView.getFirstVisiblePosition();
           ProgressBar seekBar = (ProgressBar) listView.getChildAt(indexInList).findViewById(R.id.item_seekbar);
           seekBar.setMax(maxProgress);
           seekBar.setProgress(progress);
           TextView curText = (TextView) listView.getChildAt(indexInList).findViewById(R.id.cur_mb);
           TextView conText = (TextView) listView.getChildAt(indexInList).findViewById(R.id.cou_mb);
           // Speed is sampled at most once a second as the bytes gained since the last sample. For
           // example, curPro 2,000,000 and progress 2,500,000 after 1.2 s show the formatted value
           // of 500,000 followed by "/s".
           if(System.currentTimeMillis() - curTime > 1000){
               curText.setText(FileSizeUtil.FormetFileSize(progress - curPro)+"/s");
               adapter.list.get(position).setVd(FileSizeUtil.FormetFileSize(progress - curPro)+"/s");
               curTime = System.currentTimeMillis();
               curPro = progress;
               cc_Id = videoId;
           }
           conText.setText(FileSizeUtil.FormetFileSize(progress)+"/"+FileSizeUtil.FormetFileSize(maxProgress));
        }
    }
    
    private void updateDao(String cc_Id, long size, long maxSize, final int position) {
        // Reads as out of range, or (size text set and maxProgress not zero). So once a row has
        // both values, later progress calls skip the database, and the size is recorded only once
        // per row.
        if(position >= list.size() || !TextUtils.isEmpty(list.get(position).getSize()) && list.get(position).getMaxProgress() != 0){
            return;
        }
        LogUtil.e("downloadActivity->下载视频大小cc_id:"+cc_Id);
        List<DownloadVideoBean> downList = (List<DownloadVideoBean>) DBUtil.getInstance(this).query(Constants.TABLE_DOWNLOAD);
        if(downList == null || downList.isEmpty()){
            return;
        }
        for (int i = 0; i < downList.size(); i++) {
            final DownloadVideoBean downBean = downList.get(i);
            // Matches by cc id, so the first table row with that id is updated and the loop stops.
            if(downBean.getCc_id().equals(cc_Id)){
                downBean.setSize(FileSizeUtil.FormetFileSize(maxSize));
                downBean.setMaxProgress((int) maxSize);
                downBean.setProgress((int) size);
                DBUtil.getInstance(this).update(downBean, downBean.get_id()+"", Constants.TABLE_DOWNLOAD);
                // Posted again even though the caller already runs on the UI thread, so the swap
                // happens after the current callback returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is swapped to the database bean on the UI thread. A delete may
                        // have shrunk the list since.
                        if(position >= list.size()){
                            return;
                        }
                        list.remove(position);
                        list.add(position, downBean);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so no further EventBus posts reach this activity.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void finish() {
        // Saves the progress fields from the last onProgress call, but only when rows remain.
        if(!list.isEmpty()){
            updateDao(cc_Id, progress, maxPress, position);
        }
        EventBus.getDefault().post(new DownloadVideoBean());
        super.finish();
    }
}

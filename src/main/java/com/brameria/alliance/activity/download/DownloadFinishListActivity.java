/*
 * Shows the finished downloads passed in the launching intent's DownloadingBean and lets the user
 * select and delete them or open one in the video player. The XListView has pull-to-refresh and
 * load-more turned off, so its listener callbacks stay empty. Deleting removes the database row,
 * cancels any task for that video through DownloadHashMap, deletes the local file and posts a
 * Downloaded event. The "type" extra decides which id is sent to the player.
 */
package com.brameria.alliance.activity.download;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.video.VideoPlayerActivity;
import com.brameria.alliance.adapter.download.DownloadFinishListAdapter;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.bean.download.Downloaded;
import com.brameria.alliance.bean.download.DownloadingBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.DownloadHashMap;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.xlistview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 视频下载完成列表
 * @ClassName: DownloadFinishListActivity 
 */
public class DownloadFinishListActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
        XListView.IXListViewListener,View.OnClickListener,AdapterView.OnItemClickListener{

    private Actionbar actionbar;
    private XListView xListView;
    private DownloadFinishListAdapter adapter;
    private List<DownloadVideoBean> list;
    private DownloadingBean downloadingBean;
    private LinearLayout deleteLayout;
    private Button allBtn,deleteBtn;
    /**
     * Toggled by the action bar's right button; while true, the checkboxes and the delete bar are
     * shown.
     */
    private boolean isEdit = false;
    private boolean isAll = false;
    /**
     * From the "type" intent extra, defaulting to 0. A value of 1 makes onItemClick send the
     * parent id instead of the video id, and the value is passed on to the player.
     */
    private int type;

    @Override
    protected int setContentView() {
        return R.layout.activity_download_finish_list;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
       actionbar = (Actionbar) findViewById(R.id.title_bar);
       xListView = (XListView) findViewById(R.id.listView);
       allBtn = (Button) findViewById(R.id.all_btn);
       deleteBtn = (Button) findViewById(R.id.delete_btn);
       deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
       setStatusBarColor(R.color.transparent);
       downloadingBean = (DownloadingBean) getIntent().getSerializableExtra("bean");
       type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initData() {
        initListData();
        // Both the bean and its list may be null, so the screen can open with no rows.
        if(null != downloadingBean && null != downloadingBean.getList()){
            list.addAll(downloadingBean.getList());
            adapter.notifyDataSetChanged();
        }
    }

    private void initListData() {
        list = new ArrayList<DownloadVideoBean>();
        adapter = new DownloadFinishListAdapter(this, list);
        // Both pull gestures are disabled, so onRefresh and onLoadMore are not expected to do
        // work.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        xListView.setOnItemClickListener(this);
        allBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    protected void initRequestParams() {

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
        // Leaving edit mode clears every check and resets select-all, so the next edit session
        // starts with nothing selected.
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
    public void onRefresh() {
        
    }

    @Override
    public void onLoadMore() {
       
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
            case R.id.delete_btn:
                delete();
                break;
        }
    }
    
    private void delete() {
        List<DownloadVideoBean> deleteList = adapter.getDeleteData();
        // Only a null selection is skipped; an empty one runs no loop but still closes edit mode
        // and posts the event.
        if(null != deleteList){
            for (DownloadVideoBean bean : deleteList) {
                DBUtil.getInstance(this).delete(bean.get_id(), Constants.TABLE_DOWNLOAD);
                // Cancels by cc id, so a task still running for this video stops before its file
                // is removed.
                DownloadHashMap.cancelDownloadTask(bean.getCc_id());//取消正在下的任务
                File file = new File(bean.getFile());
                if(file.exists()){
                    file.delete();
                }
                // Removal goes by object, so it relies on the adapter returning the same bean
                // instances the list holds.
                list.remove(bean);
                LogUtil.e("delete:"+bean+"size:"+deleteList.size());
            }   
        }
        isEdit = false;
        isAll = false;
         allBtn.setText("全选");
        adapter.setAllCheckBox(false);
        adapter.setCheckBox(false);
        deleteLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        actionbar.setRightBackground(R.mipmap.ic_delete);
        // Posted after every delete tap, even when nothing was removed.
        EventBus.getDefault().post(new Downloaded());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Tap positions are one ahead of the list, so the row at index 1 reads list[0]. The id
        // strings must be numeric, because Long.parseLong throws otherwise.
        Bundle bundle = new Bundle();
        // When type is 1 the player receives the parent id; otherwise it receives the row's own
        // video id.
        if(type == 1){
            bundle.putLong("videoId", Long.parseLong(list.get(index-1).getParent_id()));
        }else{
            bundle.putLong("videoId", Long.parseLong(list.get(index-1).getVideoId()));
        }
        bundle.putInt("type",type);
        bundle.putInt("videoIndex", list.get(index-1).getVideoIndex());
        bundle.putString("file", list.get(index-1).getFile());
        ActivitySkipUtil.skip(this, VideoPlayerActivity.class, bundle);
    }

}

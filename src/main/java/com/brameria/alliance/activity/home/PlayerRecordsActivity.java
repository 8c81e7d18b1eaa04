/*
 * Shows the locally stored playback records in a pull-to-refresh list and lets the user delete
 * some or all of them. loadData reads every record from DBUtil into the list the adapter was built
 * over, and each pull-to-refresh repeats that read. The action bar's right button toggles an edit
 * mode that shows the adapter's checkboxes and the delete bar, where select-all and delete act on
 * the checked rows. Tapping a row opens VideoPlayerActivity with that record's video id, file and
 * type.
 */
package com.brameria.alliance.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.video.VideoPlayerActivity;
import com.brameria.alliance.adapter.home.PlayerRecordsAdapter;
import com.brameria.alliance.bean.home.video.PlayerRecordsBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class PlayerRecordsActivity extends BaseActivity implements XListView.IXListViewListener, Actionbar.ActionbarOnClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private Actionbar actionbar;
    private List<PlayerRecordsBean> list;
    private XListView xListView;
    private PlayerRecordsAdapter adapter;
    private LinearLayout deleteLayout;
    private Button allBtn, deleteBtn;
    /**
     * True while checkboxes and the delete bar are shown; only rightOnClickListener and delete
     * change it.
     */
    private boolean isEdit = false;
    /**
     * Lets the same button alternate between checking and unchecking every row; leaving edit mode
     * or deleting resets it to false.
     */
    private boolean isAll = false;


    @Override
    protected int setContentView() {
        return R.layout.activity_player_record;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        xListView = (XListView) findViewById(R.id.listView);
        allBtn = (Button) findViewById(R.id.all_btn);
        deleteBtn = (Button) findViewById(R.id.delete_btn);
        deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
        setStatusBarColor(R.color.transparent);
    }

    @Override
    protected void initData() {
        initListData();
        loadData();
    }

    /**
     * A null or empty query result sets frame state 2 and leaves list untouched; otherwise state 3
     * is set and list's contents are replaced by the result. stopRefresh runs on both paths, so
     * the pull gesture always ends.
     */
    private void loadData() {
       // Records come from the local database, not the network. TABLE_PLAYER selects them and is repeated
       // in delete.
       List<PlayerRecordsBean> beanList= (List<PlayerRecordsBean>) DBUtil.getInstance(this).query(Constants.TABLE_PLAYER);
        if(beanList== null || beanList.isEmpty()){
            baseFrameLayout.setState(2);
        }else {
            baseFrameLayout.setState(3);
            if(list != null){
                list.clear();
            }
            list.addAll(beanList);
            adapter.notifyDataSetChanged();
        }
        LogUtil.e(String.valueOf(beanList));
        xListView.stopRefresh();
    }

    private void initListData() {
        list = new ArrayList<>();
        adapter = new PlayerRecordsAdapter(this,list);
        // Only pull-to-refresh is enabled, because loadData reads every record in one query and
        // has no paging.
        xListView.setPullLoadEnable(false);
        xListView.setAutoLoadEnable(false);
        xListView.setPullRefreshEnable(true);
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
    public void onRefresh() {
        xListView.setMNoLoading(false);
        loadData();
    }

    @Override
    public void onLoadMore() {
        xListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                xListView.setMNoLoading(true);
                xListView.stopLoadMore();
            }
        }, 2000);
    }

    @Override
    public void rightOnClickListener(View v) {
        // Entering edit mode shows the checkboxes and changes the right button to a cancel label.
        // Leaving it hides them, clears every check, restores the delete icon and resets
        // select-all, so the next edit starts with nothing selected.
        if(!isEdit){
            isEdit = true;
            adapter.setCheckBox(true);
            deleteLayout.setVisibility(View.VISIBLE);
            actionbar.setRightTxt("取消");
        }else {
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
        switch (view.getId()){
            case R.id.all_btn:
                if(isAll){
                    isAll = false;
                    adapter.setAllCheckBox(false);
                    allBtn.setText("全选");
                }else {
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
        // getDeleteData may return null; then nothing is removed, but edit mode is still closed
        // below.
        List<PlayerRecordsBean> deleteList =  adapter.getDeleteData();
        if(deleteList != null){
            for (PlayerRecordsBean bean : deleteList){
                // TABLE_PLAYER matches the one passed to query in loadData. Each record is removed from
                // the database and from the shown list.
                DBUtil.getInstance(this).delete(bean.get_id(), Constants.TABLE_PLAYER);
                // list.remove finds the bean through equals, so the checked bean must equal an
                // element of list to disappear from the screen.
                list.remove(bean);
                LogUtil.e("delete:" + bean + "size:" + deleteList.size());
            }
        }
        // Whatever was deleted, the screen returns to normal mode: select-all is reset, every
        // checkbox is cleared and hidden, and the delete icon comes back.
        isEdit = false;
        isAll = false;
        allBtn.setText("全选");
        adapter.setAllCheckBox(false);
        adapter.setCheckBox(false);
        deleteLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        actionbar.setRightBackground(R.mipmap.ic_delete);
        // Deleting the last record switches to state 2, the same state loadData sets for an empty
        // query.
        if(list.isEmpty()){
            baseFrameLayout.setState(2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i is one past the list index because of the XListView header row, so the first
        // record is at i = 1 and list index 0. getVideo_id is a string here; Long.parseLong throws
        // NumberFormatException if it is not numeric.
        Bundle bundle = new Bundle();
        bundle.putLong("videoId",Long.parseLong(list.get(i-1).getVideo_id()));
        bundle.putString("file",list.get(i-1).getFile());
        bundle.putInt("type",list.get(i-1).getType());
        ActivitySkipUtil.skip(this, VideoPlayerActivity.class,bundle);
    }
}

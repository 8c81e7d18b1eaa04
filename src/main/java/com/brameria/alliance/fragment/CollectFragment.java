/*
 * Shows the logged-in user's collected videos in a pull-to-refresh, paged XListView and lets the
 * user select and delete entries in an edit mode. loadData posts a page request built from
 * requestMyCollBean and gson, which initRequestParams creates. Its response handler fills list and
 * notifies adapter, both created by initListData. The shared page field decides what is requested,
 * whether results replace or extend list, and which loading indicator is stopped. EventBus
 * subscribers reload or clear the list when login, logout or collect events are posted. The action
 * bar's right button toggles edit mode, and the delete button posts the selected collect ids as
 * one comma-separated string.
 */
package com.brameria.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.activity.my.setting.SettingActivity;
import com.brameria.alliance.activity.video.VideoPlayerActivity;
import com.brameria.alliance.adapter.collect.CollectAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.coll.MyCollBean;
import com.brameria.alliance.bean.coll.RequestDeleteCollBean;
import com.brameria.alliance.bean.coll.RequestMyCollBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.brameria.alliance.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The fragment is its own listener for action bar clicks, list refresh and load-more, row taps,
 * the two buttons, and the reload request from baseFrameLayout; setListener wires all of these.
 */
public class CollectFragment extends BaseFragment implements Actionbar.ActionbarOnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, BaseFrameLayout.OnAnewLoadListener{

    private Actionbar actionbar;
    private XListView xListView;
    private List<MyCollBean.DataBean.ListBean> list;
    private CollectAdapter adapter;


    private boolean isEdit = false;  //是否是编辑删除
    private boolean isAll = false;  //是否是全选

    private Button allBtn;  //全选按钮
    private Button deleteBtn;  //删除按钮

    private RequestMyCollBean requestMyCollBean;
    private Gson gson;
    /**
     * This is a 1-based page number. onRefresh and the subscribers reset it to 1, and onLoadMore
     * increments it. When it is 1, a response replaces the list instead of appending to it.
     */
    private int page = 1;
    private RequestDeleteCollBean requestDeleteCollBean;
    private LinearLayout deleteLayout;  //删除相应区
    private ZProgressHUD dialog;  //正在加载


    @Override
    protected int setContentView() {
        return R.layout.fragment_collect;
    }

    @Override
    protected boolean setActionBarView() {
        return true;
    }

    @Override
    protected void initView(View view) {
        actionbar = view.findViewById(R.id.title_bar);
        xListView = view.findViewById(R.id.listView);
        allBtn = view.findViewById(R.id.all_btn);
        deleteBtn = view.findViewById(R.id.delete_btn);
        deleteLayout = view.findViewById(R.id.deleteLayout);
        dialog = new ZProgressHUD(getActivity());
        // This is paired with the unregister in onDestroy. The @Subscriber methods receive posts
        // by their parameter type.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initData() {
        // initListData must run first, because the response handler in loadData writes into list
        // and notifies adapter.
        initListData();
        loadData();
    }


    private void loadData(){

        // A logged-out user sends no request. Both indicators are stopped so that a pull gesture
        // does not leave a spinner running.
        if (AppConfig.getInstance().getIsLogin()){
            requestMyCollBean.setPage(page);
            requestMyCollBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
            LogUtil.e("params:" + gson.toJson(requestMyCollBean));
            // The same request object is reused each time, with the current page and user id
            // overwritten before it is serialized.
            HttpUtil.post(getActivity(), API.MY_COLL_URL, gson.toJson(requestMyCollBean)
                    , new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogUtil.e(new String(responseBody));
                            try {
                                // Only the code field is read with org.json first. Any nonzero
                                // code, a JSONException or a network failure sets state 1; only
                                // code 0 leads to the full parse with fastjson.
                                JSONObject jsonObject = new JSONObject(new String(responseBody));
                                int code = jsonObject.optInt("code");
                                if (code == 0){
                                    MyCollBean bean = JSON.parseObject(new String(responseBody), MyCollBean.class);
                                    if (bean != null && bean.getData() != null && bean.getData().getList() != null){
                                        // An empty first page sets state 2. Any other non-null
                                        // list, including an empty later page, sets state 3.
                                        if (page == 1 && bean.getData().getList().isEmpty()){
                                            baseFrameLayout.setState(2);
                                        }else {
                                            baseFrameLayout.setState(3);
                                        }
                                        // An empty page of any number turns on MNoLoading, and a
                                        // non-empty one turns it off again.
                                        if (bean.getData().getList().isEmpty()){
                                            xListView.setMNoLoading(true);
                                        }else {
                                            xListView.setMNoLoading(false);
                                        }
                                        if (page == 1){
                                            // Load-more is decided only on the first page. For
                                            // example, with pageSize 10, 7 items disable it and 10
                                            // items enable it. Later pages leave the setting
                                            // unchanged.
                                            if (bean.getData().getList().size() < bean.getData().getPageSize()){
                                                xListView.setPullLoadEnable(false);
                                            }else {
                                                xListView.setPullLoadEnable(true);
                                            }
                                        }

                                        if (page == 1 && !list.isEmpty()){
                                            list.clear();
                                        }
                                        list.addAll(bean.getData().getList());
                                        adapter.notifyDataSetChanged();
                                    }
                                }else {
                                    baseFrameLayout.setState(1);
                                }

                                // page is read when the response arrives, so page 1 stops the
                                // refresh header and any other page stops the footer.
                                if (page == 1){
                                    xListView.stopRefresh();
                                }else {
                                    xListView.stopLoadMore();
                                }

                            } catch (JSONException e) {
                                baseFrameLayout.setState(1);
                                if (page == 1){
                                    xListView.stopRefresh();
                                }else {
                                    xListView.stopLoadMore();
                                }
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Every transport failure shows the same timeout toast, whatever the
                            // status code or error.
                            ToastUtil.showShort("连接超时");
                            baseFrameLayout.setState(1);
                            if (page == 1){
                                xListView.stopRefresh();
                            }else {
                                xListView.stopLoadMore();
                            }
                        }
                    });
        }else {
            // Both are stopped here because it is not known which gesture started the call.
            xListView.stopRefresh();
            xListView.stopLoadMore();
        }


    }



    //初始化ListView
    private void initListData(){
        list = new ArrayList<>();
        adapter = new CollectAdapter(getActivity(), list);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        xListView.setOnItemClickListener(this);
        allBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        baseFrameLayout.setListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestMyCollBean = new RequestMyCollBean();
        gson = new Gson();
        requestDeleteCollBean = new RequestDeleteCollBean();
    }

    @Override
    public void rightOnClickListener(View v) {

        // Entering edit mode shows the checkboxes and the delete area and calls
        // setTabIsLook(false). The cast assumes the host activity is MainActivity.
        if (!isEdit){  //表示编辑
            isEdit = true;
            adapter.setCheckBox(true);
            deleteLayout.setVisibility(View.VISIBLE);
            ((MainActivity)getActivity()).setTabIsLook(false);
            actionbar.setRightTxt("取消");
        }else {  //停止编辑
            isEdit = false;
            deleteLayout.setVisibility(View.GONE);
            adapter.setCheckBox(false);
            // Leaving edit mode also clears every checkbox and resets isAll, so the next edit
            // session starts with nothing selected.
            adapter.setAllCheckBox(false);
            ((MainActivity)getActivity()).setTabIsLook(true);
            actionbar.setRightBackground(R.mipmap.ic_delete);
            isAll = false;
            allBtn.setText("全选");
        }

    }

    @Override
    public void leftOnClickListener(View v) {

    }

    @Override
    public void onRefresh() {
        //加载最新数据
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        //加载更多
        page ++;
        loadData();
    }

    @Subscriber
    public void login(LoginActivity activity){
        page = 1;
        loadData();
    }

    @Subscriber
    public void logout(SettingActivity activity){
        // Only the local list is cleared on logout, and no request is made.
        list.clear();
        adapter.notifyDataSetChanged();
    }

    @Subscriber
    public void videoCollectReceiver(CollectFragment fragment){
        page = 1;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Bundle bundle = new Bundle();
        // Tap positions are offset by one from list, so the first entry arrives as i = 1 and maps
        // to list.get(0).
        bundle.putLong("videoId",list.get(i-1).getVideo_id());
        bundle.putInt("type", list.get(i - 1).getType());
        ActivitySkipUtil.skip(getActivity(), VideoPlayerActivity.class,bundle);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.all_btn:  //点击全选按钮
                // This toggles between selecting every row and clearing every row. The button
                // label shows the action the next tap will take.
                if (isAll){
                    isAll = false;
                    adapter.setAllCheckBox(false);
                    allBtn.setText("全选");
                }else {
                    isAll = true;
                    adapter.setAllCheckBox(true);
                    allBtn.setText("反选");
                }
                break;

            case R.id.delete_btn:  //点击删除按钮

                List<MyCollBean.DataBean.ListBean> deleteList = adapter.getDeleteData();
                if (deleteList != null && !deleteList.isEmpty()){
                    // The ids are joined with commas and no trailing separator. For example,
                    // collect ids 5, 8 and 12 become "5,8,12".
                    String ids = "";
                    for (int i = 0; i < deleteList.size(); i++){
                        if (i == 0){
                            ids = ids + deleteList.get(i).getCollect_id();
                        }else {
                            ids = ids + "," + deleteList.get(i).getCollect_id();
                        }
                    }
                    LogUtil.e("delete:" + ids + "size:" + deleteList.size());
                    deleteColl(ids);
                    // The delete icon is restored as soon as the request is sent, before the
                    // server replies.
                    actionbar.setRightBackground(R.mipmap.ic_delete);
                }

                break;
        }
    }

    //删除收藏
    private void deleteColl(String ids){
        // Connectivity is checked before the progress dialog is shown, so an offline tap only
        // shows a toast.
        if (!NetUtils.isConnected(getActivity())){
            ToastUtil.showShort("无网络连接");
        }else {
            dialog.setMessage("删除中...");
            dialog.show();
            requestDeleteCollBean.setIds(ids);
            HttpUtil.post(getActivity(), API.DELETE_MY_COLL_URL,
                    gson.toJson(requestDeleteCollBean), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(responseBody));
                                int code = jsonObject.optInt("code");
                                if (code == 0){
                                    // The items removed are whatever the adapter reports as
                                    // selected when the reply arrives. They are removed from list
                                    // with List.removeAll, which matches elements by equals.
                                    list.removeAll(adapter.getDeleteData());
                                    dialog.dismissWithSuccess("删除成功");
                                    // A successful delete leaves edit mode the same way the cancel
                                    // path does: checkboxes hidden, selection cleared and tabs
                                    // shown again.
                                    isEdit = false;
                                    isAll = false;
                                    allBtn.setText("全选");
                                    adapter.setAllCheckBox(false);
                                    adapter.setCheckBox(false);
                                    deleteLayout.setVisibility(View.GONE);
                                    ((MainActivity)getActivity()).setTabIsLook(true);
                                    adapter.notifyDataSetChanged();
                                }else {
                                    // On a nonzero code, edit mode and the current selection stay
                                    // as they are.
                                    dialog.dismissWithFailure("删除失败");
                                }
                            } catch (JSONException e) {
                                dialog.dismissWithFailure("删除失败");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            dialog.dismissWithFailure("连接超时");
                        }
                    });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering posts to a fragment that has been
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAnewLoadListener() {
        // The retry reuses the current page value rather than resetting it to 1.
        loadData();
    }
}

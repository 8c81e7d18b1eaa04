/*
 * Shows a paged list of videos that match a search text passed in the launching intent under
 * "search", and saves that text as a search history entry. Pull-to-refresh sets page back to 1 and
 * load-more increments it, and both then call loadData. loadData posts the request bean as JSON,
 * and its callback either replaces (page 1) or extends the shared list behind the adapter. The
 * callback reads the same page field to decide whether to clear the list and which list indicator
 * to stop. Tapping a row opens the player for that video, or the login screen when the user is not
 * logged in.
 */
package com.brameria.alliance.activity.home.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.activity.video.VideoPlayerActivity;
import com.brameria.alliance.adapter.home.search.SearchListAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.home.search.RequestSearchVideoListBean;
import com.brameria.alliance.bean.home.search.SearchRecordsBean;
import com.brameria.alliance.bean.home.video.VideoTypeListBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class SearchListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener, Actionbar.ActionbarOnClickListener,BaseFrameLayout.OnAnewLoadListener{

    private Actionbar actionbar;
    private XListView xListView;
    /**
     * The adapter is given this same instance, so results are changed in place and then followed
     * by notifyDataSetChanged rather than by replacing the list.
     */
    private List<VideoTypeListBean.DataBean.ListBean> list;
    private SearchListAdapter adapter;
    private Gson gson;
    /**
     * Starts at 1, is reset to 1 by onRefresh and incremented by onLoadMore, and is read again
     * inside the response callback to tell a refresh from a load-more.
     */
    private int page = 1;
    private RequestSearchVideoListBean requestVideoTypeListBean;
    private String searchContent;
    @Override
    protected int setContentView() {
        return R.layout.activity_search_list;
    }

    @Override
    protected void initView() {
        // 初始化标题栏
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        //控件的映射或创建代码
        xListView = (XListView) findViewById(R.id.listView);

        setStatusBarColor(R.color.transparent);

        // This one value drives both the search request and the history record saved in
        // addSearchRecords.
        searchContent = getIntent().getStringExtra("search");



    }

    @Override
    protected void initData() {

        // 初始化list
        initListData();

        loadData();

        addSearchRecords();



    }

    /**
     * Saves searchContent to the search table unless a stored entry already has the same text; the
     * match compares the text only, not the user id. Each inserted record is also posted on the
     * EventBus. Example: stored "a","b" and search "b" returns at i=1 with nothing inserted;
     * search "c" ends the loop with count 2 equal to size 2, so it is inserted.
     */
    private void addSearchRecords() {
        List<SearchRecordsBean> beanList = (List<SearchRecordsBean>) DBUtil.getInstance(SearchListActivity.this).query(Constants.TABLE_SEARCH);
        int count = 0;
       // A null result cannot go through the loop below, so both null and empty results insert
       // straight away here.
       if(beanList == null || beanList.isEmpty()){
           SearchRecordsBean bean = new SearchRecordsBean();
           bean.setSearch(searchContent);
           bean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
           DBUtil.getInstance(SearchListActivity.this).insert(bean, Constants.TABLE_SEARCH);
           EventBus.getDefault().post(bean);
           return;
       }

        for(int i = 0 ; i < beanList.size() ; i++){
            if(beanList.get(i).getSearch().equals(searchContent)){
                return;
            }
            count ++ ;
        }

       // count only reaches the list size when nothing matched, because a match returns early.
       if(count == beanList.size()){

           SearchRecordsBean bean = new SearchRecordsBean();
           bean.setSearch(searchContent);
           bean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
           DBUtil.getInstance(SearchListActivity.this).insert(bean, Constants.TABLE_SEARCH);
           EventBus.getDefault().post(bean);

       }
    }

    /**
     * Binds the adapter to the list, enables pull-to-refresh, load-more and auto-load, and
     * registers this activity to receive onRefresh and onLoadMore.
     */
    private void initListData() {
        // 初始化list
        list = new ArrayList<VideoTypeListBean.DataBean.ListBean>();
        adapter = new SearchListAdapter(this,list);
        xListView.setAdapter(adapter);
        // 下拉刷新、上拉加载数据
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        // 自动加载
        xListView.setAutoLoadEnable(true);
        xListView.setXListViewListener(this);
    }

    /**
     * Precondition: requestVideoTypeListBean and gson are created in initRequestParams, so that
     * must have run before any call here. Each request sends the video name, the current page and
     * order_by 1.
     */
    private void loadData() {

        requestVideoTypeListBean.setVideo_name(searchContent);
        requestVideoTypeListBean.setPage(page);
        requestVideoTypeListBean.setOrder_by(1);

        LogUtil.e("search params:"+gson.toJson(requestVideoTypeListBean));

        HttpUtil.post(this,API.VIDEO_TYPE_LIST_URL,gson.toJson(requestVideoTypeListBean),new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try{
                    LogUtil.e(new String(responseBody));
                    // Only the code field is read first with org.json; code 0 goes on to a full
                    // fastjson parse, and any other code sets frame state 1.
                    int errCode = new JSONObject(new String(responseBody)).optInt("code");
                    if(errCode == 0) {
                        VideoTypeListBean bean = JSON.parseObject(new String(responseBody),VideoTypeListBean.class);

                        if (bean != null && bean.getData() != null && bean.getData().getList() != null) {
                            // An empty page turns further loading off on the list, and a non-empty
                            // page turns it back on.
                            if(bean.getData().getList().isEmpty()){
                                // 无更多加载
                                xListView.setMNoLoading(true);
                            }else{
                                xListView.setMNoLoading(false);
                            }

                            // Only an empty first page gives state 2; an empty later page keeps
                            // state 3 so the rows already shown stay visible.
                            if(page == 1 && bean.getData().getList().isEmpty()){
                                baseFrameLayout.setState(2);
                            }else {
                                baseFrameLayout.setState(3);
                            }
                            // Page 1 replaces the earlier results, and later pages append to them.
                            if(page == 1 && !list.isEmpty()){
                                list.clear();
                            }
                            for(int i = 0 ; i< bean.getData().getList().size();i++) {
                                // Only items with status 1 are added, so a page of 10 items with 3
                                // of another status adds 7 rows.
                                if (bean.getData().getList().get(i).getStatus() == 1) {
                                    list.add(bean.getData().getList().get(i));
                                }
                            }
                            adapter.notifyDataSetChanged();

                        }
                    }else {
                        baseFrameLayout.setState(1);
                    }
                    // Runs for every response code, not only success, and stops the indicator that
                    // matches the page being loaded.
                    if(page == 1){
                        xListView.stopRefresh();
                    }else{
                        xListView.stopLoadMore();
                    }
                }catch (JSONException e) {
                    baseFrameLayout.setState(1);
                    if(page == 1){
                        xListView.stopRefresh();
                    }else{
                        xListView.stopLoadMore();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastUtil.showShort("连接超时");
                baseFrameLayout.setState(1);
                if(page == 1){
                    xListView.stopRefresh();
                }else{
                    xListView.stopLoadMore();
                }

            }


        });
    }

    @Override
    protected void setListener() {
        // 标题栏监听
        actionbar.setListener(this);
        xListView.setOnItemClickListener(this);
        baseFrameLayout.setListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestVideoTypeListBean = new RequestSearchVideoListBean();
        gson = new Gson();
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

    }

    @Override
    public void leftOnClickListener(View v) {

        finish();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, so the callback treats the response as a load-more
        // because page is above 1.
        page++;
        loadData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(!AppConfig.getInstance().getIsLogin()){

            ActivitySkipUtil.skip(SearchListActivity.this, LoginActivity.class);

        }else {

            Bundle bundle = new Bundle();
            // Adapter positions are one ahead of the list, so row position 1 maps to list.get(0).
            bundle.putLong("videoId", list.get(position - 1).getVideo_id());
            bundle.putInt("type", list.get(position - 1).getType());

            ActivitySkipUtil.skip(SearchListActivity.this,VideoPlayerActivity.class,bundle);
        }

    }

    @Override
    public void onAnewLoadListener() {

        // Retries with the current page value and does not change it.
        loadData();

    }
}

/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh and load-more, and
 * opens one message when it is tapped. The list field is shared with the adapter, so each response
 * is merged into it in place and the adapter is then notified. page is the cursor: onRefresh
 * resets it to 1 and onLoadMore increments it before loadData posts it. loadData reads
 * requestMessageBean and gson, so initRequestParams must have run first. A message is opened with
 * a result request, and a returned code of 200 reloads the list from page 1.
 */
package com.brameria.alliance.activity.home.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.home.message.MessageAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.home.message.MessageBean;
import com.brameria.alliance.bean.home.message.RequestMessageBean;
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

public class MessageActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, XListView.IXListViewListener,
        AdapterView.OnItemClickListener, BaseFrameLayout.OnAnewLoadListener {
    private Actionbar actionbar;
    private XListView xListView;

    private MessageAdapter adapter;
    /**
     * Owned here and given to the adapter at construction. Responses change this same instance
     * rather than replacing it, which is what notifyDataSetChanged relies on.
     */
    private List<MessageBean.DataBean.ListBean> list;

    private RequestMessageBean requestMessageBean;
    private Gson gson;

    /**
     * A 1-based page cursor posted with each request. Page 1 means a refresh: it decides whether
     * the list is cleared and which stop call ends the gesture.
     */
    private int page = 1;
    /**
     * Request code for opening a message, matched again in onActivityResult.
     */
    private static final int LOOK_MESSAGE = 20;

    @Override
    protected int setContentView() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        xListView = (XListView) findViewById(R.id.listView);
        setStatusBarColor(R.color.transparent);
    }

    @Override
    protected void initData() {
        initListData();
        loadData();
    }

    /**
     * Must run before any loadData response arrives, because the handler adds into list and
     * notifies adapter, and both are created here.
     */
    private void initListData() {
        list = new ArrayList<>();
        adapter = new MessageAdapter(this, list);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setAutoLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter);
    }

    private void loadData() {
        // Page and receiver are rewritten on the reused bean before each post, so a refresh,
        // load-more or retry sends the current page value.
        requestMessageBean.setPage(page);
        requestMessageBean.setReceiver_id(AppConfig.getInstance().getUserData().getUser_id());
        LogUtil.e("params：" + gson.toJson(requestMessageBean));
        HttpUtil.post(MessageActivity.this, API.MESSAGE_LIST_URL, gson.toJson(requestMessageBean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e(new String(responseBody));
                    // The body is parsed twice: first only for the code field, then into
                    // MessageBean only when code is 0. Any other code sets state 1.
                    if (new JSONObject(new String(responseBody)).optInt("code") == 0) {
                        MessageBean messageBean = JSON.parseObject(new String(responseBody), MessageBean.class);
                        if (messageBean != null && messageBean.getData() != null && messageBean.getData().getList() != null) {
                            if (messageBean.getData().getList().isEmpty()) {
                                xListView.setMNoLoading(true);
                            } else {
                                xListView.setMNoLoading(false);
                            }
                            // Only the first page decides whether load-more stays enabled. With a
                            // page size of 10, a first page of 7 items disables it and a first
                            // page of 10 keeps it on. Later pages leave it unchanged.
                            if (page == 1 && messageBean.getData().getList().size() < messageBean.getData().getPageSize()) {
                                xListView.setPullLoadEnable(false);
                            } else if (page == 1) {
                                xListView.setPullLoadEnable(true);
                            }
                            if (page == 1 && messageBean.getData().getList().isEmpty()) {
                                baseFrameLayout.setState(2);
                            } else {
                                baseFrameLayout.setState(3);
                            }
                            // A first-page response replaces the list. Later pages append, so page
                            // 2 rows follow the page 1 rows.
                            if (page == 1 && !list.isEmpty()) {
                                list.clear();
                            }
                            list.addAll(messageBean.getData().getList());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        baseFrameLayout.setState(1);
                    }
                    // Each path ends the gesture that matches the page: stopRefresh for page 1 and
                    // stopLoadMore otherwise. The catch block and onFailure repeat this, so the
                    // indicator is stopped on those paths too.
                    if (page == 1) {
                        xListView.stopRefresh();
                    } else {
                        xListView.stopLoadMore();
                    }
                } catch (JSONException e) {
                    baseFrameLayout.setState(1);
                    if (page == 1) {
                        xListView.stopRefresh();
                    } else {
                        xListView.stopLoadMore();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showShort("连接超时");
                baseFrameLayout.setState(1);
                if (page == 1) {
                    xListView.stopRefresh();
                } else {
                    xListView.stopLoadMore();
                }
            }
        });

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        xListView.setOnItemClickListener(this);
        baseFrameLayout.setListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestMessageBean = new RequestMessageBean();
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
    public void rightOnClickListener(View view) {

    }

    @Override
    public void leftOnClickListener(View view) {
        finish();
    }

    @Override
    public void onRefresh() {
        // Returning to the first page makes the response clear and replace the list.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so that loadData posts the next page number.
        page++;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The tapped position is reduced by one before indexing list, so position 1 opens the
        // first message. Its sms_info_id is passed as the id extra that MessageInfoActivity reads.
        bundle.putLong("id", list.get(position - 1).getSms_info_id());
        ActivitySkipUtil.skipForResult(MessageActivity.this, MessageInfoActivity.class, bundle, LOOK_MESSAGE);
    }

    @Override
    public void onAnewLoadListener() {
        // Retries with the page value unchanged.
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MessageInfoActivity sets result 200 on every successful response, so viewing a message
        // reloads this list from page 1.
        if (requestCode == LOOK_MESSAGE && resultCode == 200) {
            page = 1;
            loadData();
        }
    }
}

/*
 * Shows the current user's bill as a paged list with pull-to-refresh and load-more. initData
 * builds the list and adapter, then loadData posts the user id and the current page. The response
 * is checked for code 0 with org.json and then parsed into BillBean with fastjson. onRefresh
 * resets the page to 1, onLoadMore increments it, and the frame layout's reload callback repeats
 * the request for whatever page is current.
 */
package com.brameria.alliance.activity.my.wallet;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.my.wallet.BillAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.wallet.BillBean;
import com.brameria.alliance.bean.my.wallet.RequestBillBean;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单
 */
public class BillActivity extends BaseActivity implements XListView.IXListViewListener, BaseFrameLayout.OnAnewLoadListener {
    private XListView xListView;
    /**
     * One-based page number sent with each request. Page 1 marks a fresh load that replaces the
     * list.
     */
    private int page = 1;
    /**
     * The same instance is handed to the adapter in initListData, so addAll followed by
     * notifyDataSetChanged is how new rows appear.
     */
    private List<BillBean.DataBean.ListBean> list;
    private RequestBillBean requestBillBean;
    private BillAdapter adapter;
    private Gson gson;

    @Override
    protected int setContentView() {
        return R.layout.activity_bill;
    }

    @Override
    protected void initView() {
        xListView = (XListView) findViewById(R.id.listView);
        setStatusBarColor(R.color.transparent);
    }

    @Override
    protected void initData() {
        initListData();
        loadData();
    }

    private void loadData() {
        requestBillBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
        requestBillBean.setPage(page);
        LogUtil.e("params:" + gson.toJson(requestBillBean));
        HttpUtil.post(this, API.BILL_URL,
                gson.toJson(requestBillBean), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, byte[] resData) {
                        try {
                            LogUtil.e(new String(resData));
                            JSONObject jsonObject = new JSONObject(
                                    new String(resData));
                            if (jsonObject.optInt("code") == 0) {
                                BillBean bean = JSON.parseObject(new String(resData), BillBean.class);
                                // A missing data or list object is handled like a non-zero code,
                                // with state 1.
                                if (bean != null && bean.getData() != null && bean.getData().getList() != null) {
                                    // An empty page sets no-loading on the list view; a non-empty
                                    // page clears it.
                                    if (bean.getData().getList().isEmpty()) {
                                        xListView.setMNoLoading(true);
                                    } else {
                                        xListView.setMNoLoading(false);
                                    }
                                    // State 2 is chosen only for an empty first page. Any returned
                                    // rows, or an empty later page, give state 3.
                                    if (page == 1 && bean.getData().getList().isEmpty()) {
                                        baseFrameLayout.setState(2);
                                    } else {
                                        baseFrameLayout.setState(3);
                                    }
                                    // Only the first page decides whether load-more is offered.
                                    // With a page size of 10, 4 rows turn it off and 10 rows turn
                                    // it on. Later pages leave the setting as it is.
                                    if (page == 1 && bean.getData().getList().size() < bean.getData().getPageSize()) {
                                        xListView.setPullLoadEnable(false);
                                    } else if (page == 1) {
                                        xListView.setPullLoadEnable(true);
                                    }
                                    // Clearing on page 1 makes a refresh replace the old rows
                                    // instead of appending to them.
                                    if (page == 1 && !list.isEmpty()) {
                                        list.clear();
                                    }
                                    list.addAll(bean.getData().getList());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    baseFrameLayout.setState(1);
                                }
                            } else {
                                baseFrameLayout.setState(1);
                            }
                            // Every outcome, including the parse error and transport failure paths
                            // below, ends the running animation: refresh when page is 1, otherwise
                            // load-more.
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
                    public void onFailure(int statusCode,
                                          Header[] headers, byte[] responseBody, Throwable error) {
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

    /**
     * Pull-load starts disabled and is enabled only once a full first page arrives. The activity
     * itself receives the refresh and load-more callbacks.
     */
    private void initListData() {
        list = new ArrayList<BillBean.DataBean.ListBean>();
        adapter = new BillAdapter(this, list);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(false);
        xListView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        baseFrameLayout.setListener(this);
    }

    /**
     * loadData serialises with these, so they must exist before initData triggers the first
     * request.
     */
    @Override
    protected void initRequestParams() {
        requestBillBean = new RequestBillBean();
        gson = new Gson();
    }

    public void onBack(View view) {
        finish();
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
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }

    /**
     * Retries with the current page value, without resetting or advancing it.
     */
    @Override
    public void onAnewLoadListener() {
        loadData();
    }
}

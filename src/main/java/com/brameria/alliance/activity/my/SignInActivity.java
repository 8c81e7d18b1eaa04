/*
 * Shows the current user's daily sign-in status and a paged list of past sign-ins, and lets the
 * user sign in. initData builds the list and calls signQuery, which posts the user id and current
 * page. It then updates the button, the total-day text and the latest-time text, and replaces or
 * appends rows depending on whether page is 1. signIn posts the sign-in request and, on success,
 * resets page to 1 and reruns signQuery so the button and list reflect the new record.
 * Pull-to-refresh, load-more and the frame's retry all lead into signQuery, sharing the page field
 * and the last parsed signInQueryBean.
 */
package com.brameria.alliance.activity.my;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.my.SignInAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.sign.RequestSignInBean;
import com.brameria.alliance.bean.my.sign.RequestSignInQueryBean;
import com.brameria.alliance.bean.my.sign.SignInQueryBean;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.DateUtil;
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

public class SignInActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener, XListView.IXListViewListener,BaseFrameLayout.OnAnewLoadListener {

    private Actionbar actionbar;
    private TextView signBtn, signDayText, signTimeText;
    private XListView listView;

    private SignInAdapter adapter;

    //网络请求
    private Gson gson;
    /**
     * Request beans are reused across calls, with only their user id and page overwritten before
     * each post. They and gson must be created by initRequestParams before initData triggers the
     * first query.
     */
    private RequestSignInBean requestSignInBean;
    private RequestSignInQueryBean requestSignInQueryBean;
    /**
     * Last parsed query response; onClick reads its code to decide whether to send a sign-in, so
     * until the first query succeeds it is null and a tap always attempts signIn.
     */
    private SignInQueryBean signInQueryBean;

    /**
     * Backing list shared with the adapter by reference; queries mutate it in place and then
     * notify the adapter.
     */
    private List<SignInQueryBean.DataBean.ListBean> list;

    /**
     * One-based page index sent with each query; page 1 means replace the list, any larger value
     * means append.
     */
    private int page = 1;

    @Override
    protected int setContentView() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        signBtn = (TextView) findViewById(R.id.sign_in_btn);
        signDayText = (TextView) findViewById(R.id.sign_day_text);
        signTimeText = (TextView) findViewById(R.id.sign_time_text);
        listView = (XListView) findViewById(R.id.listView);
        setStatusBarColor(R.color.transparent);
    }

    @Override
    protected void initData() {
        initListData();
        signQuery();
    }

    private void initListData() {
        list = new ArrayList<>();
        adapter = new SignInAdapter(this, list);
        // Both pull directions start enabled; signQuery later turns load-more off when the first
        // page comes back short.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
    }

    private void signIn() {
        requestSignInBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
        HttpUtil.post(this, API.SIGN_IN_URL, gson.toJson(requestSignInBean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    // Code 0 means the sign-in was recorded and code 1 means the user had already
                    // signed in, as the toasts show; any other code is reported as a failure.
                    int errCode = jsonObject.optInt("code");
                    if (errCode == 0) {
                        signBtn.setText("已签到");
                        // Resetting to page 1 makes the follow-up query clear and reload the list
                        // so the new record appears, and also refreshes signInQueryBean so onClick
                        // sees the server's updated status.
                        page = 1;
                        // Result code 200 lets the activity that opened this screen see that a
                        // sign-in happened.
                        setResult(200);
                        signQuery();
                    } else if (errCode == 1) {
                        ToastUtil.showShort("已签过到了");
                    } else {
                        ToastUtil.showShort("签到失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.showShort("连接超时");
            }
        });
    }

    private void signQuery() {
        requestSignInQueryBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
        requestSignInQueryBean.setPage(page);
        LogUtil.e("params:" + gson.toJson(requestSignInQueryBean));
        HttpUtil.post(this, API.SIGN_QUERY_URL, gson.toJson(requestSignInQueryBean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    LogUtil.e(new String(bytes));
                    // The frame state is set before parsing, so a JSON error below overrides it
                    // with state 1.
                    baseFrameLayout.setState(3);
                    JSONObject jsonObject = new JSONObject(new String(bytes));

                    int errCode = jsonObject.optInt("code");

                    signInQueryBean = JSON.parseObject(new String(bytes), SignInQueryBean.class);

                    // Here code 1 marks the user as signed in; 2 and every other code show the
                    // unsigned label and image.
                    if (errCode == 1) {
                        signBtn.setText("已签到");
                        signBtn.setBackgroundResource(R.mipmap.ic_sign_ok);
                    } else if (errCode == 2) {
                        signBtn.setText("未签到");
                        signBtn.setBackgroundResource(R.mipmap.ic_sign_no);
                    } else {
                        signBtn.setText("未签到");
                        signBtn.setBackgroundResource(R.mipmap.ic_sign_no);
                    }

                    if (signInQueryBean != null && signInQueryBean.getData() != null && signInQueryBean.getData().getList() != null) {
                        signDayText.setText(signInQueryBean.getData().getTotalRow() + "天");
                        // A page that is empty or shorter than pageSize is treated as the last
                        // one; e.g. pageSize 10 with 4 rows sets setMNoLoading(true), while a full
                        // 10 rows sets it false.
                        if (signInQueryBean.getData().getList().isEmpty() || signInQueryBean.getData().getList().size() < signInQueryBean.getData().getPageSize()) {
                            listView.setMNoLoading(true);
                        } else {
                            listView.setMNoLoading(false);
                        }
                        // Load-more is switched only on the first page: 4 rows of 10 on page 1
                        // disables it, a full first page re-enables it, and later pages leave it
                        // as it is.
                        if (page == 1 && signInQueryBean.getData().getList().size() < signInQueryBean.getData().getPageSize()) {
                            listView.setPullLoadEnable(false);
                        } else if (page == 1) {
                            listView.setPullLoadEnable(true);
                        }
                        // Page 1 replaces the existing rows; higher pages append to them.
                        if (page == 1 && !list.isEmpty()) {
                            list.clear();
                        }
                        list.addAll(signInQueryBean.getData().getList());
                        adapter.notifyDataSetChanged();
                        // The time label comes from the first row in the list, which after a
                        // refresh is the first row the server returned.
                        if (!list.isEmpty())
                            signTimeText.setText(DateUtil.getYYYYMMDD(list.get(0).getCreate_time()));
                    }
                    // Whichever gesture started the request is stopped, chosen by page, since
                    // refresh sets it to 1 and load-more increments it.
                    if (page == 1) {
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                    }

                } catch (JSONException e) {
                    // A malformed body leaves the list untouched but still stops the pull
                    // animation, as onFailure does.
                    baseFrameLayout.setState(1);
                    if (page == 1) {
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.showShort("连接超时");
                baseFrameLayout.setState(1);
                if (page == 1) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        signBtn.setOnClickListener(this);
        baseFrameLayout.setListener(this);
    }

    @Override
    protected void initRequestParams() {
        gson = new Gson();
        requestSignInBean = new RequestSignInBean();
        requestSignInQueryBean = new RequestSignInQueryBean();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_btn:
                // The request is sent when there is no parsed query or its code isn't 1; the
                // server's own code 1 reply still reports a repeat sign-in.
                if (signInQueryBean == null || signInQueryBean.getCode() != 1) {
                    signIn();
                } else {
                    ToastUtil.showShort("已经签过到了");
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        signQuery();
    }

    @Override
    public void onLoadMore() {
        // Page is advanced before querying, so the request fetches the following page and its rows
        // are appended.
        page++;
        signQuery();
    }

    @Override
    public void onAnewLoadListener() {
        // Retry reloads whatever page is current rather than resetting to 1.
        signQuery();
    }
}

/*
 * Loads the current user's credit history in one request and shows it in a plain list, with the
 * action bar's right button opening CreditEventActivity. loadData posts the user id and, on code
 * 0, parses the body into CreditDetailBean, appends its data to the adapter's list and sets the
 * frame state by whether that data is empty. Every other outcome, including a bad body or a
 * network failure, sets frame state 1. The frame's retry listener calls loadData again.
 */
package com.brameria.alliance.activity.my.credit;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.my.CreditDetailAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.credit.CreditDetailBean;
import com.brameria.alliance.bean.my.credit.RequestCreditBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditDetailActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,BaseFrameLayout.OnAnewLoadListener {

    private Actionbar actionbar;
    private ListView listView;
    private CreditDetailAdapter adapter;
    /**
     * Shared with the adapter by reference; loadData appends to it and then notifies the adapter.
     */
    private List<CreditDetailBean.DataBean> list;

    //网络数据
    private RequestCreditBean requestCreditBean;
    /**
     * gson and requestCreditBean are created in initRequestParams and must exist before initData
     * calls loadData, which uses both.
     */
    private Gson gson;

    @Override
    protected int setContentView() {
        return R.layout.activity_credit_detail;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.listView);
        setStatusBarColor(R.color.transparent);
    }

    @Override
    protected void initData() {
        initListData();
        loadData();
    }

    private void initListData() {
        list = new ArrayList<>();
        adapter = new CreditDetailAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        requestCreditBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
        HttpUtil.post(this, API.CREDIT_DETAIL_URL, gson.toJson(requestCreditBean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    LogUtil.e(new String(bytes));
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    // Only code 0 is parsed further; any other code is handled like a failed load.
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        CreditDetailBean creditDetailBean = JSON.parseObject(new String(bytes), CreditDetailBean.class);
                        if (creditDetailBean != null && creditDetailBean.getData() != null) {
                            // An empty but present data list gets state 2, a non-empty one gets
                            // state 3, and a missing bean or data gets state 1.
                            if (creditDetailBean.getData().isEmpty()) {
                                baseFrameLayout.setState(2);
                            } else {
                                baseFrameLayout.setState(3);
                            }
                            // Rows are appended without clearing, so the list holds whatever
                            // earlier loads added plus this response.
                            list.addAll(creditDetailBean.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            baseFrameLayout.setState(1);
                        }
                    } else {
                        baseFrameLayout.setState(1);
                    }
                } catch (JSONException e) {
                    baseFrameLayout.setState(1);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Any transport failure, not only a timeout, shows this toast and sets state 1.
                ToastUtil.showShort("连接超时");
                baseFrameLayout.setState(1);
            }
        });
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        baseFrameLayout.setListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestCreditBean = new RequestCreditBean();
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
        // The right action-bar button opens CreditEventActivity through ActivitySkipUtil.
        ActivitySkipUtil.skip(this,CreditEventActivity.class);
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onAnewLoadListener() {
        // Retry from the frame reruns the same single request with the same user id.
        loadData();
    }
}

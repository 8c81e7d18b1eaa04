/*
 * Fetches a list of credit activities with a post that has no body and shows them in a
 * ListViewForScrollView. On code 0, loadData replaces the contents of the adapter's list and picks
 * frame state 2 or 3 by whether the data is empty. Any other code, a parse error or a network
 * failure sets state 1, and a network failure also shows a toast. The request carries no user id
 * or parameters, so initRequestParams has nothing to build, and the frame's retry listener simply
 * calls loadData again.
 */
package com.brameria.alliance.activity.my.credit;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.my.CreditEventAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.credit.CreditActivityBean;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.ListViewForScrollView;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditEventActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, BaseFrameLayout.OnAnewLoadListener {

    private Actionbar actionbar;
    private TextView textView1, textView2, textView3;

    private ListViewForScrollView listView;

    private CreditEventAdapter adapter;
    /**
     * Shared with the adapter by reference and refilled in place on each successful load.
     */
    private List<CreditActivityBean.DataBean> list;


    @Override
    protected int setContentView() {
        return R.layout.activity_credit_event;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.title_bar);

        textView1 = (TextView) findViewById(R.id.text_1);
        textView2 = (TextView) findViewById(R.id.text_2);
        textView3 = (TextView) findViewById(R.id.text_3);
        listView = (ListViewForScrollView) findViewById(R.id.listView);

        setStatusBarColor(R.color.transparent);

    }

    @Override
    protected void initData() {
        initListData();
        loadData();
    }

    private void initListData() {
        list = new ArrayList<>();
        adapter = new CreditEventAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        // Unlike the credit detail request, this post passes no context and no JSON body.
        HttpUtil.post(API.CREDIT_ACTIVITY_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    LogUtil.e(new String(bytes));
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    int code = jsonObject.optInt("code");
                    // Only code 0 leads to parsing; any other code falls through to state 1.
                    if (code == 0) {
                        CreditActivityBean creditActivityBean = JSON.parseObject(new String(bytes), CreditActivityBean.class);
                        if (creditActivityBean != null && creditActivityBean.getData() != null) {
                            // An empty but present data list gets state 2, a non-empty one gets
                            // state 3, and a missing bean or data gets state 1.
                            if (creditActivityBean.getData().isEmpty()) {
                                baseFrameLayout.setState(2);
                            } else {
                                baseFrameLayout.setState(3);
                            }
                            // Clearing first means a retry or repeat load replaces rows instead of
                            // adding to them; e.g. 3 rows followed by a reload that returns 5
                            // leaves 5.
                            if (!list.isEmpty()) {
                                list.clear();
                            }
                            list.addAll(creditActivityBean.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            baseFrameLayout.setState(1);
                        }
                    } else {
                        baseFrameLayout.setState(1);
                    }
                } catch (JSONException e) {
                    // A malformed body keeps the previous rows but still marks the frame with
                    // state 1.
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

    /**
     * Left empty because the activity request sends no parameters and needs no Gson or request
     * bean.
     */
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

    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onAnewLoadListener() {
        // Retrying reloads the whole list, which loadData clears before refilling.
        loadData();
    }
}

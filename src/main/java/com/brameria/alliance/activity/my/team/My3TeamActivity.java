/*
 * Shows the members one level below the visit code that My2TeamActivity passes in, using the same
 * endpoint, request bean, layout and response bean as that screen. initRequestParams supplies the
 * request bean and Gson, initView reads the "vCode" and "title" extras, and initData builds the
 * adapter over the shared list and fires the first loadData. Refresh resets page to 1 and
 * load-more increments it. The response callback clears or appends to the list and sets the list's
 * load-more and refresh state.
 */
package com.brameria.alliance.activity.my.team;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.my.team.My3TeamAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.team.Request2TeamBean;
import com.brameria.alliance.bean.my.team.Team2Bean;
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

/*
* 三级团队
* */
public class My3TeamActivity extends BaseActivity implements AdapterView.OnItemClickListener, Actionbar.ActionbarOnClickListener,
        XListView.IXListViewListener, BaseFrameLayout.OnAnewLoadListener {


    private Actionbar actionbar;
    private XListView listView;
    private Request2TeamBean request2TeamBean;
    private Gson gson;
    private My3TeamAdapter adapter;
    /**
     * Shared with the adapter; every successful refresh puts an empty placeholder bean at index 0
     * ahead of the real members.
     */
    private List<Team2Bean.DataBean.ListBean> list;
    /**
     * Page number sent with each request; the callback reads it to choose between refresh and
     * load-more handling.
     */
    private int page = 1;

    /**
     * Visit code from the "vCode" extra, sent as visit_code on every page request.
     */
    private String vCode;
    private String title;


    @Override
    protected int setContentView() {
        return R.layout.activity_my_2_team;
    }

    @Override
    protected void initView() {
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.listView);

        setStatusBarColor(R.color.transparent);

        vCode = getIntent().getStringExtra("vCode");
        title = getIntent().getStringExtra("title");

        actionbar.setTitleTxt("三级会员");
    }

    @Override
    protected void initData() {

        initListData();

        loadData();

    }

    // 加载数据
    private void loadData() {
        // Reuses one request bean whose fields are overwritten before each post; it needs
        // initRequestParams to have run.
        request2TeamBean.setVisit_code(vCode);
        request2TeamBean.setPage(page);
        HttpUtil.post(this, API.MY_CHILD_TEAM_URL, gson.toJson(request2TeamBean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e(new String(responseBody));
                    JSONObject json = new JSONObject(new String(responseBody));
                    // A body lacking "code" also reads 0 through optInt and is handled as a
                    // success.
                    int code = json.optInt("code");
                    if (code == 0) {
                        Team2Bean team2Bean = JSON.parseObject(new String(responseBody), Team2Bean.class);
                        if (team2Bean != null && team2Bean.getData() != null && team2Bean.getData().getList() != null) {

                            // An empty page sets the no-loading flag on the list; any non-empty
                            // page clears it.
                            if (team2Bean.getData().getList().isEmpty()) {
                                // 数据为空
                                listView.setMNoLoading(true);

                            } else {
                                listView.setMNoLoading(false);

                            }

                            // State 2 is chosen only for an empty first page; a non-empty page or
                            // any later page gives 3, and the error paths give 1.
                            if (page == 1 && team2Bean.getData().getList().isEmpty()) {

                                baseFrameLayout.setState(2);

                            } else {
                                baseFrameLayout.setState(3);

                            }


                            // 判断是不是有更多数据，如果没有更多数据则不能再加载更多
                            if (page == 1 && team2Bean.getData().getList().size() < team2Bean.getData().getPageSize()) {
                                // Decided once per refresh: with a page size of 20, a first page
                                // of 12 rows disables load-more, 20 rows takes the next branch and
                                // enables it, and pages 2 onwards do not touch it.
                                listView.setPullLoadEnable(false);
                            } else if (page == 1) {
                                listView.setPullLoadEnable(true);
                            }


                            // A refresh replaces the whole list, while later pages append after
                            // the existing entries.
                            if (page == 1) {
                                // 刷新模式，清空原有的数据
                                if (!list.isEmpty()) {
                                    list.clear();
                                }
                            }

                            // The placeholder is added even when the first page is empty, so the
                            // adapter sees at least one row after every successful refresh.
                            if (page == 1)
                                list.add(new Team2Bean.DataBean.ListBean());
                            list.addAll(team2Bean.getData().getList());
                            adapter.notifyDataSetChanged();

                        } else {
                            // 服务器返回数据有误
                            baseFrameLayout.setState(1);
                        }
                    } else {
                        // 服务器返回数据有误
                        baseFrameLayout.setState(1);
                    }
                    // Stops the refresh or load-more indicator that matches the current page, on
                    // both the success and server-error outcomes.
                    if (page == 1) {
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                    }
                } catch (JSONException e) {
                    // 服务器返回数据有误
                    baseFrameLayout.setState(1);
                    // When org.json cannot parse the body, the error state is set and the matching
                    // indicator is still stopped, so the list can be pulled again.
                    if (page == 1) {
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Same message for every failure callback, regardless of status code.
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

    // 处理listView
    private void initListData() {
        // The adapter holds this exact list, so loadData edits it in place and calls
        // notifyDataSetChanged.
        list = new ArrayList<>();
        adapter = new My3TeamAdapter(this, list);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
        baseFrameLayout.setListener(this);
    }

    @Override
    protected void initRequestParams() {
        // loadData dereferences both objects, so they must exist before initData triggers the
        // first load.
        request2TeamBean = new Request2TeamBean();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void onRefresh() {
        // Resets to the first page; the callback then clears the list and re-adds the placeholder.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }

    // 重新加载
    @Override
    public void onAnewLoadListener() {
        // Retries with the current page value.
        loadData();
    }
}

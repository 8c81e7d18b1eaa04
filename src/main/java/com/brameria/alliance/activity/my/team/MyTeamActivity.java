/*
 * Shows the signed-in user's own team screen: a header view with the user's title, subsidy sums,
 * credit and member count, above a paged list of members. loadData posts the stored user id and
 * page, fills the header from each response, and clears or appends list rows. Tapping a row opens
 * My2TeamActivity with that member's visit code. initView adds the header, and initRequestParams
 * builds the request bean and Gson that loadData uses once initData has set up the adapter. Unlike
 * the lower-level screens, a failed load-more moves page back by one.
 */
package com.brameria.alliance.activity.my.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.my.team.MyTeamAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.team.RequestTeamBean;
import com.brameria.alliance.bean.my.team.TeamBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 我的团队
*
* */
public class MyTeamActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private Actionbar actionbar;

    /**
     * Shows the user's visit code from each successful response; displayXY also gives it focus.
     */
    private TextView codeText;
    /*
    * 头部
    * */
    private TextView titleText, subsidyText, countSubsidyText, countCreditText, myPeopleText;
    private XListView listView;
    private RequestTeamBean requestTeamBean;
    private Gson gson;
    private MyTeamAdapter adapter;
    /**
     * Shared with the adapter; on a refresh that returns members, an empty placeholder bean is put
     * at index 0.
     */
    private List<TeamBean.DataBean.LowerUserPageBean.ListBean> list;
    private int page = 1;


    @Override
    protected int setContentView() {
        return R.layout.activity_my_team;
    }

    @Override
    protected void initView() {
        // State 3 is set up front, and this class sets no other state afterwards.
        baseFrameLayout.setState(3);

        actionbar = (Actionbar) findViewById(R.id.title_bar);
        listView = (XListView) findViewById(R.id.listView);
        codeText = (TextView) findViewById(R.id.invitation_code_text);



        // Added with no data object and as non-selectable; it comes before the adapter's rows,
        // which is part of the offset that onItemClick subtracts.
        listView.addHeaderView(getHeadView(), null, false);

        setStatusBarColor(R.color.transparent);

        displayXY();

        setStatusBarColor(R.color.transparent);
    }

    /**
     * Gives focus to codeText and makes the list unfocusable, so the list does not take the
     * initial focus.
     */
    private void displayXY() {
        codeText.requestFocus();
        listView.setFocusable(false);
    }

    private View getHeadView() {
        // Inflated fresh and wired to the five header TextView fields, which stay null until this
        // runs; this same view must be the one passed to addHeaderView.
        View headView = LayoutInflater.from(this).inflate(R.layout.my_team_head_view, null);
        titleText = (TextView) headView.findViewById(R.id.title_text);
        subsidyText = (TextView) headView.findViewById(R.id.subsidy_text);
        countSubsidyText = (TextView) headView.findViewById(R.id.count_subsidy_text);
        countCreditText = (TextView) headView.findViewById(R.id.count_credit_text);
        myPeopleText = (TextView) headView.findViewById(R.id.my_people_text);
        return headView;
    }

    @Override
    protected void initData() {

        initListData();

        loadData();
    }

    // 加载数据
    private void loadData() {
        requestTeamBean.setPage(page);
        // The user id comes from the stored user data in the AppConfig singleton, so that data
        // must be present before a load.
        requestTeamBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
        HttpUtil.post(this, API.MY_TEAM_URL, gson.toJson(requestTeamBean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e(new String(responseBody));
                    JSONObject json = new JSONObject(new String(responseBody));
                    // optInt returns 0 for a missing "code" field, which also counts as success;
                    // any other code skips all updates and only stops the indicator.
                    int code = json.optInt("code");
                    if (code == 0) {
                        TeamBean teamBean = JSON.parseObject(new String(responseBody), TeamBean.class);
                        if (teamBean != null && teamBean.getData() != null) {
                            // The header is refreshed from every successful response, whether page
                            // 1 or later.
                            codeText.setText(teamBean.getData().getUser_visit_code());

                            // 等级为0时显示普通会员
                            if (!TextUtils.isEmpty(teamBean.getData().getUser_grade() + "") && teamBean.getData().getUser_grade() != 0) {
                                // Only reached for a nonzero grade: 1 to 7 set the titles below
                                // and any other value leaves titleText unchanged, while grade 0
                                // takes the else branch to 普通会员.
                                switch (teamBean.getData().getUser_grade()) {
                                    case 1:
                                        titleText.setText("学员");
                                        break;
                                    case 2:
                                        titleText.setText("学者");
                                        break;
                                    case 3:
                                        titleText.setText("学长");
                                        break;
                                    case 4:
                                        titleText.setText("助教");
                                        break;
                                    case 5:
                                        titleText.setText("教官");
                                        break;
                                    case 6:
                                        titleText.setText("名誉校长");
                                        break;
                                    case 7:
                                        titleText.setText("校长");
                                        break;
                                }
                            } else {
                                titleText.setText("普通会员");
                            }

                            // Sums are shown as returned with 元 appended; the credit score gets no
                            // unit.
                            subsidyText.setText(teamBean.getData().getSum_lower_amount() + "元");
                            countSubsidyText.setText(teamBean.getData().getSum_amount() + "元");
                            countCreditText.setText(teamBean.getData().getSum_score()+"");

                            if (teamBean.getData().getLower_user_page() != null && teamBean.getData().getLower_user_page().getList() != null) {

                                // Uses totalRow from the response, not list.size(), so the count
                                // does not depend on how many pages are loaded.
                                myPeopleText.setText(teamBean.getData().getLower_user_page().getTotalRow() + "人");

                                if (teamBean.getData().getLower_user_page().getList().isEmpty()) {
                                    // 数据为空
                                    listView.setMNoLoading(true);
                                } else {
                                    listView.setMNoLoading(false);
                                }

                                // 判断是不是有更多数据，如果没有更多数据则不能再加载更多
                                if (page == 1 && teamBean.getData().getLower_user_page().getList().size() < teamBean.getData().getLower_user_page().getPageSize()) {
                                    // Reached only on page 1 with fewer rows than the page size,
                                    // e.g. 4 rows against 10; a full first page of 10 enables
                                    // load-more, and later pages leave it alone.
                                    listView.setPullLoadEnable(false);
                                } else if (page == 1) {
                                    listView.setPullLoadEnable(true);
                                }
                                if (page == 1) {
                                    // 刷新模式，清空原有的数据
                                    if (!list.isEmpty()) {
                                        list.clear();
                                    }
                                }
                                // Unlike the lower-level screens, an empty page adds nothing, not
                                // even the placeholder, so an empty refresh leaves the list empty.
                                if (!teamBean.getData().getLower_user_page().getList().isEmpty()) {
                                    if (page == 1)
                                        list.add(new TeamBean.DataBean.LowerUserPageBean.ListBean());
                                    list.addAll(teamBean.getData().getLower_user_page().getList());
                                }

                                adapter.notifyDataSetChanged();
                            }


                        }
                    }

                    if (page == 1) {
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                    }
                } catch (JSONException e) {
                    if (page == 1) {
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                        // Steps page back after a failed load-more so the next onLoadMore asks for
                        // the same page again: page 3 fails, page returns to 2, and the next
                        // load-more requests 3.
                        page--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Shown on any failure callback; unlike the lower-level screens, no error state is
                // set.
                ToastUtil.showShort("连接超时");

                if (page == 1) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                    // Same rollback as the parse-error path: a failed page 2 puts page back to 1.
                    page--;
                }
            }
        });
    }

    // 处理listView
    private void initListData() {
        // The adapter keeps this reference, so responses edit the list in place before
        // notifyDataSetChanged.
        list = new ArrayList<>();
        adapter = new MyTeamAdapter(this, list);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestTeamBean = new RequestTeamBean();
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
        // The right action-bar button opens TeamEarningsActivity with no extras.
        ActivitySkipUtil.skip(this, TeamEarningsActivity.class);

    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        LogUtil.e("点击了：" + position);
        // Position minus 2 gives the list index, so position 2 is the placeholder at index 0 and
        // is skipped; position 5 opens list.get(3).
        if (position != 2) {
            Bundle bundle = new Bundle();
            // The member's visit code and telephone become the "vCode" and "title" extras that
            // My2TeamActivity reads in initView.
            bundle.putString("vCode", list.get(position - 2).getVisit_code());
            bundle.putString("title", list.get(position - 2).getTelephone());
            LogUtil.e("nickName:" + list.get(position - 2).getNick_name() + ",phone:" + list.get(position - 2).getTelephone());
            ActivitySkipUtil.skip(this, My2TeamActivity.class, bundle);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; the failure paths in loadData undo it.
        page++;
        loadData();
    }
}

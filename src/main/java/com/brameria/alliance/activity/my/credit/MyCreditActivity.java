/*
 * Shows the user's point total and up to three task rows (sign-in, share, team), all filled from
 * one credit request. initRequestParams must create the request bean and Gson before loadData
 * runs, because loadData fills and serializes them. initData issues the first load. A return from
 * the sign-in screen with result code 200 issues it again, so the total and the finished marks
 * refresh. Tapping the sign-in or share row opens that task's screen, and the action bar's right
 * button opens the credit detail screen.
 */
package com.brameria.alliance.activity.my.credit;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.my.ShareAppActivity;
import com.brameria.alliance.activity.my.SignInActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.credit.MyCreditBean;
import com.brameria.alliance.bean.my.credit.RequestCreditBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分
 */

public class MyCreditActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {

    private Actionbar actionbar;
    private TextView creditText;
    /**
     * Reused for every load; only the user id is set before each post.
     */
    private RequestCreditBean requestCreditBean;
    private Gson gson;
    private LinearLayout signLayout, shareLayout,teamLayout;
    private TextView signCredit, shareCredit,teamTextCredit;
    private TextView signFinishText, shareFinishText, teamFinishText;
    /**
     * text_1, text_2 and text_3 hold the numbered descriptions for score types 1, 3 and 2
     * respectively.
     */
    private TextView text_1;
    private TextView text_2;
    private TextView text_3;

    /**
     * Request code for the sign-in screen; onActivityResult reloads only for this code.
     */
    private final static int REQ_SIGN = 1;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_credit;
    }

    @Override
    protected void initView() {
        // Sets the base frame to state 3 at once and never changes it here, so load errors appear
        // only as toasts.
        baseFrameLayout.setState(3);
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        creditText = (TextView) findViewById(R.id.credit_text);
        signLayout = (LinearLayout) findViewById(R.id.sign_in_task_layout);
        shareLayout = (LinearLayout) findViewById(R.id.share_task_layout);
        teamLayout = (LinearLayout) findViewById(R.id.team_task_layout);
        signFinishText = (TextView) findViewById(R.id.sign_finish_text);
        shareFinishText = (TextView) findViewById(R.id.share_finish_text);
        signCredit = (TextView) findViewById(R.id.sign_add_credit_text);
        shareCredit = (TextView) findViewById(R.id.share_add_credit_text);
        text_3 = (TextView) findViewById(R.id.text_3);
        text_2 = (TextView) findViewById(R.id.text_2);
        text_1 = (TextView) findViewById(R.id.text_1);
        teamTextCredit = (TextView) findViewById(R.id.team_add_credit_text);
        teamFinishText = (TextView) findViewById(R.id.team_finish_text);
        setStatusBarColor(R.color.transparent);
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {
        // Needs initRequestParams to have run first; the user id is read afresh on every call,
        // including the reload after sign-in.
        requestCreditBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
        HttpUtil.post(this, API.CREDIT_URL, gson.toJson(requestCreditBean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e(new String(responseBody));
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // The body is parsed twice: org.json reads code, then fastjson maps it into
                    // MyCreditBean only when code is 0; a missing code also reads as 0 and counts
                    // as success.
                    if (jsonObject.optInt("code") == 0) {
                        MyCreditBean myCreditBean = JSON.parseObject(new String(responseBody), MyCreditBean.class);
                        // If data or score_rules is null, nothing is updated, not even the total,
                        // and no message is shown.
                        if (myCreditBean != null && myCreditBean.getData() != null && myCreditBean.getData().getScore_rules() != null) {
                            // Prefixing with "" turns score_sum into a String for setText, so a
                            // sum of 120 shows as "120".
                            creditText.setText("" + myCreditBean.getData().getScore_sum());
                            // Each rule is routed by score_type: 1 to the sign-in row, 3 to the
                            // share row, 2 to the team row, and any other type is skipped. Rows
                            // are only ever made visible, never hidden, so a row absent from a
                            // later response keeps its earlier text.
                            for (int i = 0; i < myCreditBean.getData().getScore_rules().size(); i++) {
                                if (myCreditBean.getData().getScore_rules().get(i).getScore_type() == 1) {
                                    signLayout.setVisibility(View.VISIBLE);
                                    // A rule with score_value 5 and desc "Daily sign-in" shows
                                    // "+5" and "1.Daily sign-in"; the 1./2./3. prefixes follow row
                                    // order, not the type value.
                                    signCredit.setText("+" + myCreditBean.getData().getScore_rules().get(i).getScore_value());
                                    text_1.setText("1." + myCreditBean.getData().getScore_rules().get(i).getScore_desc());
                                    // A flag above 0 reveals the finished label; nothing here
                                    // hides it again.
                                    if (myCreditBean.getData().getScore_rules().get(i).getFlag() > 0) {
                                        signFinishText.setVisibility(View.VISIBLE);
                                    }
                                } else if (myCreditBean.getData().getScore_rules().get(i).getScore_type() == 3) {
                                    shareLayout.setVisibility(View.VISIBLE);
                                    shareCredit.setText("+" + myCreditBean.getData().getScore_rules().get(i).getScore_value());
                                    text_2.setText("2." + myCreditBean.getData().getScore_rules().get(i).getScore_desc());
                                    if (myCreditBean.getData().getScore_rules().get(i).getFlag() > 0) {
                                        shareFinishText.setVisibility(View.VISIBLE);
                                    }
                                } else if (myCreditBean.getData().getScore_rules().get(i).getScore_type() == 2) {
                                    //团队管理
                                    teamLayout.setVisibility(View.VISIBLE);
                                    teamTextCredit.setText("+" + myCreditBean.getData().getScore_rules().get(i).getScore_value());
                                    text_3.setText("3." + myCreditBean.getData().getScore_rules().get(i).getScore_desc());
                                    if (myCreditBean.getData().getScore_rules().get(i).getFlag() > 0) {
                                        teamFinishText.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-zero code and a malformed body both only toast, and the screen
                        // keeps whatever it already showed.
                        ToastUtil.showShort("加载失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort("加载失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Every transport failure gets the same toast whatever statusCode is.
                ToastUtil.showShort("连接超时");
            }
        });
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        // Only the sign-in and share rows get click handlers; tapping the team row does nothing
        // here.
        signLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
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
        ActivitySkipUtil.skip(this, CreditDetailActivity.class);
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_task_layout:
                // Started for a result so that coming back with code 200 reloads the points.
                ActivitySkipUtil.skipForResult(this, SignInActivity.class, REQ_SIGN);
                break;
            case R.id.share_task_layout:
                ActivitySkipUtil.skip(this, ShareAppActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SIGN) {
            // Any other result code leaves the screen as it was.
            if (resultCode == 200) {
                loadData();
            }
        }
    }
}

/*
 * Collects feedback text and a phone number or email, checks them, and posts them as JSON to the
 * feedback endpoint. A tap on the commit button runs isInputValid, which stores both inputs in
 * fields, and then commitContent, which copies them with the user's id into the request bean,
 * serializes it with Gson and sends it through HttpUtil. A progress dialog covers the request. On
 * a success code the activity closes half a second later; otherwise the dialog reports failure and
 * the user can edit and retry.
 */
package com.brameria.alliance.activity.my.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.RequestFeedbackBean;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.StringUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {
    private Actionbar actionbar;
    private EditText contentEdit, phoneEdit;
    private Button commitBtn;

    /**
     * Created once in initRequestParams and refilled on each submit, so a retry after a failure
     * reuses the same bean and Gson instance.
     */
    private RequestFeedbackBean requestFeedbackBean;
    private String content;
    private String phone;
    /**
     * One dialog serves the whole screen and is reused on every submit; each response path
     * dismisses it with either a success or a failure state.
     */
    private ZProgressHUD dialog;
    private Gson gson;


    @Override
    protected int setContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        contentEdit = (EditText) findViewById(R.id.feedback_content_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        commitBtn = (Button) findViewById(R.id.commit_btn);

        setStatusBarColor(R.color.transparent);
        dialog = new ZProgressHUD(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        commitBtn.setOnClickListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestFeedbackBean = new RequestFeedbackBean();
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

    /**
     * Submission starts only when isInputValid() returns true, which needs non-empty content and a
     * valid phone number or email. isInputValid() also fills content and phone, which commitContent()
     * reads, so it must run first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_btn:
                if (isInputValid()) {
                    commitContent();
                }
                break;

            default:
                break;
        }
    }

    private boolean isInputValid() {
        // Stays false unless both fields pass; every other branch shows its own toast and returns
        // false.
        boolean isValid = false;
        content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort("反馈内容不能为空哦");
        } else {
            // The phone field is read only when content is non-empty, so empty content returns
            // false without touching phone. With content "ok" and phone "abc", neither isPhone nor
            // isEmail matches and the third toast shows.
            phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShort("手机号或邮箱不能为空哦");
            } else if (StringUtil.isPhone(phone) || StringUtil.isEmail(phone)) {
                isValid = true;
            } else {
                ToastUtil.showShort("请填写正确的手机号或邮箱");
            }
        }
        return isValid;
    }

    private void commitContent() {
        dialog.setMessage("提交中...");
        dialog.show();

        // In the settings screen below, this activity is opened only after a login check.
        requestFeedbackBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
        requestFeedbackBean.setContent(content);
        requestFeedbackBean.setTelephone(phone);

        HttpUtil.post(this, API.FEEDBACK_URL, gson.toJson(requestFeedbackBean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    LogUtil.e(new String(responseBody));
                    JSONObject obj = new JSONObject(new String(responseBody));
                    // optInt returns 0 when "code" is missing, so such a response also takes the
                    // success path. Any other code, or a body that is not valid JSON, ends in the
                    // failure state.
                    if (obj.optInt("code") == 0) {
                        dialog.dismissWithSuccess("提交成功");
                        // finish runs 500 ms later through commitBtn's message queue, leaving the
                        // success state on screen before the activity closes. The return skips the
                        // failure dismissal below.
                        commitBtn.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                        return;
                    }
                    dialog.dismissWithFailure("提交失败");
                } catch (JSONException e) {
                    dialog.dismissWithFailure("提交失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Every transport or HTTP failure shows this same timeout message, whatever its
                // status code or throwable.
                dialog.dismissWithFailure("连接超时");
            }
        });


    }
}

/*
 * Verifies the user by SMS code before a pay password is set or reset. The phone field is filled
 * from the logged-in user, and the intent's "type" value is sent with both server calls. Sending a
 * code checks the phone, locks the phone field and the send button, starts a 60-second countdown,
 * and posts the request. Every failure path unlocks them again. Confirming needs a valid phone, a
 * code request made in the current countdown window, and a non-empty code. A zero server code
 * opens AlterPayPasswordActivity2 with request code 2 and closes this screen.
 */
package com.brameria.alliance.activity.my.wallet.manger;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.login.GetCodeBean;
import com.brameria.alliance.bean.login.RequestGetCodeBean;
import com.brameria.alliance.bean.login.RequestValidateCodeBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.StringUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置或忘记支付密码获取验证码
 */
public class SettingOrForgetPayPasswordGetCodeActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,View.OnClickListener{
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeBtn;
    private Button confirmBtn;
    private Actionbar actionbar;
    private ZProgressHUD dialog;
    /**
     * Created once in initView and restarted on each send, so only one countdown exists per
     * screen.
     */
    private TimeCount tc;
    private String title;
    /**
     * -1 when the intent has no "type" extra, and that value is then sent unchanged.
     */
    private int type;
    /**
     * Set true on send and reset to false when the countdown ends or the code request fails, so a
     * code can only be confirmed during the 60-second window.
     */
    private boolean isGetCode = false;
    private String phone;
    private String code;

    private RequestGetCodeBean requestGetCodeBean;
    private Gson gson;
    private RequestValidateCodeBean validateCodeBean;

    @Override
    protected int setContentView() {
        return R.layout.activity_setting_or_forget_pay_password;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        actionbar = (Actionbar)findViewById(R.id.title_bar);
        phoneEdit = (EditText) findViewById(R.id.input_phone_edit);
        codeEdit = (EditText) findViewById(R.id.input_code_edit);
        codeBtn = (Button) findViewById(R.id.send_code_btn);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        setStatusBarColor(R.color.transparent);
        // 60000 ms in total with a tick every 1000 ms, which drives the seconds shown on the send
        // button.
        tc = new TimeCount(60000, 1000);
        dialog = new ZProgressHUD(this);
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type",-1);
        actionbar.setTitleTxt(title);
        // The user can edit this prefilled number until a code is requested, which locks the
        // field.
        phoneEdit.setText(AppConfig.getInstance().getUserData().getTelephone());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        codeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestGetCodeBean = new RequestGetCodeBean();
        gson = new Gson();
        validateCodeBean = new RequestValidateCodeBean();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_code_btn:
                if (isPhone()) {
                    isGetCode = true;
                    // Focus is removed here and given back with setFocusableInTouchMode(true) in
                    // each unlock path.
                    phoneEdit.setFocusable(false);
                    codeBtn.setEnabled(false);
                    phoneEdit.setEnabled(false);
                    // The countdown starts before the request is sent, so the button shows
                    // remaining seconds right away, and failure paths cancel it.
                    tc.start();
                    getCode();
                }
                break;
            case R.id.confirm_btn:
                // isPhone runs first and rereads the phone field, so phone holds the current text
                // before validateCode uses it.
                if (isPhone() && isCode()) {
                    validateCode();
                }
                break;
        }
    }

    /**
     * 判断是否是手机号
     */
    private boolean isPhone() {
        boolean flag = false;
        // Also stores the text in the phone field, which getCode and validateCode send.
        phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort("手机号不能为空");
        } else if (!StringUtil.isPhone(phone)) {
            ToastUtil.showShort("请输入正确的手机号");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断验证码
     */
    private boolean isCode() {
        boolean flag = false;
        // Also stores the text in the code field, which validateCode sends as active_code.
        code = codeEdit.getText().toString();
        if (!isGetCode) {
            ToastUtil.showShort("请先获取验证码");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort("验证码不能为空");
        } else {
            flag = true;
        }
        return flag;
    }

    private void getCode(){
        if (!NetUtils.isConnected(this)) {
            ToastUtil.showShort("无网络连接");
            // cancel alone does not invoke onFinish, so it is called by hand to unlock the button
            // and the phone field.
            tc.cancel();
            tc.onFinish();
        } else {
            requestGetCodeBean.setTelephone(phone);
            requestGetCodeBean.setType(type);
            HttpUtil.post(this, API.GET_CODE_URL,gson.toJson(requestGetCodeBean), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject object = new JSONObject(new String(responseBody));
                        // optInt gives 0 when "code" is missing, which counts as a sent code and
                        // leaves the countdown running.
                        int errcode = object.optInt("code");
                        if(errcode == 0){
                            // 验证码已发送
                        } else if(errcode == 1){
                            ToastUtil.showShort("手机号为空");
                            // After cancel the button keeps its last "还剩N秒" text, so the text and
                            // the locked fields are reset here.
                            tc.cancel();
                            isGetCode = false;
                            codeBtn.setEnabled(true);
                            codeBtn.setText("获取验证码");
                            phoneEdit.setEnabled(true);
                            phoneEdit.setFocusableInTouchMode(true);
                        }else{
                            ToastUtil.showShort("获取验证码失败");
                            tc.cancel();
                            isGetCode = false;
                            codeBtn.setEnabled(true);
                            codeBtn.setText("获取验证码");
                            phoneEdit.setEnabled(true);
                            phoneEdit.setFocusableInTouchMode(true);
                        }
                    } catch (JSONException e) {
                        tc.cancel();
                        isGetCode = false;
                        codeBtn.setEnabled(true);
                        codeBtn.setText("获取验证码");
                        phoneEdit.setEnabled(true);
                        phoneEdit.setFocusableInTouchMode(true);
                        ToastUtil.showShort("获取验证码失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtil.showShort("连接超时");
                    tc.cancel();
                    isGetCode = false;
                    codeBtn.setEnabled(true);
                    codeBtn.setText("获取验证码");
                    phoneEdit.setEnabled(true);
                    phoneEdit.setFocusableInTouchMode(true);
                }
            });
        }
    }

    private void validateCode(){
        if (!NetUtils.isConnected(this)) {
            ToastUtil.showShort("无网络连接");
        } else {
            validateCodeBean.setType(type);
            validateCodeBean.setTelephone(phone);
            validateCodeBean.setActive_code(code);
            HttpUtil.post(this, API.VALIDATE_CODE_URL,gson.toJson(validateCodeBean), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject object = new JSONObject(new String(responseBody));
                        int errcode = object.optInt("code");
                        if(errcode == 0){
                            // The body is parsed a second time with fastjson, and the flow only
                            // moves on when a bean comes back.
                            GetCodeBean bean = JSON.parseObject(new String(responseBody),GetCodeBean.class);
                            if(bean != null){
                                // Request code 2 pairs with the check in onActivityResult. finish
                                // follows right away, so this screen does not wait on the result.
                                ActivitySkipUtil.skipForResult(SettingOrForgetPayPasswordGetCodeActivity.this,AlterPayPasswordActivity2.class,2);
                                finish();
                            }
                        }else if(errcode == 1){
                            ToastUtil.showShort("手机号为空");
                        }else if(errcode == 2){
                            ToastUtil.showShort("验证码为空");
                        }else if(errcode == 3){
                            ToastUtil.showShort("验证码无效");
                        }else{
                            // Any other code, negative ones included, is shown as a wrong code.
                            ToastUtil.showShort("验证码错误");
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort("验证码错误");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtil.showShort("连接超时");
                }
            });
        }
    }

    /**
     * 获取验证码倒计时
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 第一个参数表示总时间，第二个参数表示间隔时间（毫秒）
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            isGetCode = false;
            codeBtn.setEnabled(true);
            phoneEdit.setEnabled(true);
            phoneEdit.setFocusableInTouchMode(true);
            codeBtn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division rounds down, so 45500 ms left shows "还剩45秒".
            codeBtn.setText("还剩" + (millisUntilFinished / 1000) + "秒");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when the child started with request code 2 returns the 200
        // success code.
        if(requestCode == 2 && resultCode == 200){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onTick and onFinish no longer update this activity's views
        // after it is destroyed.
        tc.cancel();
    }
}

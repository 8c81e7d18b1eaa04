/*
 * Confirms a phone number by SMS code before moving to ResetPasswordActivity, serving both the
 * forgot-password and change-password flows chosen by the "type" intent extra. Get-code checks the
 * phone, locks the phone field and button, starts a 60-second countdown and posts the request; its
 * failure paths stop the countdown and unlock the controls. Next checks the phone, then checks
 * that a code was requested and typed, and posts the code for verification. isPhone and isCode
 * fill the phone and code fields, so these checks must run before the requests that read them.
 */
package com.brameria.alliance.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.login.GetCodeBean;
import com.brameria.alliance.bean.login.RequestGetCodeBean;
import com.brameria.alliance.bean.login.RequestValidateCodeBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.StringUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.ClearEditText;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 忘记密码 / 修改密码界面
 */
public class ForgetPasswordActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,View.OnClickListener{

    /** 标题栏 */
    private Actionbar actionbar;

    private ClearEditText phoneEdit;

    private ClearEditText codeEdit;

    private Button nextBtn;

    private Button getCodeBtn;

    private String phone;

    private String code;

    private Gson gson;

    private ZProgressHUD dialog;

    /** 倒计时的类变量 */
    private TimeCount tc;

    /**
     * True from the moment a code is requested until the countdown finishes or the request fails.
     * isCode refuses to continue while it is false, so once the 60 seconds end the user must
     * request a new code before next works.
     */
    private boolean isGetCode = false;

    /**
     * Read from the intent with default 0; it picks the title and is sent with both requests.
     */
    private int type;

    private RequestGetCodeBean requestGetCodeBean;

    private RequestValidateCodeBean validateCodeBean;

    @Override
    protected int setContentView() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView() {
        // This screen has no initial data to load, so the frame goes straight to state 3.
        baseFrameLayout.setState(3);
        // 初始化标题栏
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        //控件的映射或创建代码
        phoneEdit = (ClearEditText) findViewById(R.id.phone_edit);
        codeEdit = (ClearEditText) findViewById(R.id.code_edit);
        nextBtn = (Button) findViewById(R.id.next_btn);
        getCodeBtn = (Button) findViewById(R.id.get_code_btn);

        setStatusBarColor(R.color.transparent);
        // 60s
        tc = new TimeCount(60000, 1000);

        dialog = new ZProgressHUD(ForgetPasswordActivity.this);

        type = getIntent().getIntExtra("type",0);

        if(type == Constants.FORGET_PASSWORD){
            actionbar.setTitleTxt("忘记密码");
        }else{
            actionbar.setTitleTxt("修改密码");
        }
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void setListener() {
        // 标题栏监听
        actionbar.setListener(this);
        nextBtn.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestGetCodeBean = new RequestGetCodeBean();
        validateCodeBean = new RequestValidateCodeBean();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_btn:
                if(isPhone() && isCode()){
                    validateCode();
                }
                break;
            // 获取验证码
            case R.id.get_code_btn:
                if(isPhone()){
                    // The phone field and button are locked before the request so the number
                    // cannot change while a code is pending. The countdown starts at once rather
                    // than after the server answers.
                    isGetCode = true;
                    phoneEdit.setFocusable(false);
                    getCodeBtn.setEnabled(false);
                    phoneEdit.setEnabled(false);
                    tc.start();

                    getCode();
                }
                break;
            default:
                break;
        }
    }

    private void getCode(){


        // When offline, cancel is followed by a direct onFinish call because cancel alone does not
        // run it; this unlocks the controls at once.
        if (!NetUtils.isConnected(ForgetPasswordActivity.this)) {
            ToastUtil.showShort("无网络连接");
            tc.cancel();
            tc.onFinish();
        } else {
            requestGetCodeBean.setTelephone(phone);
            requestGetCodeBean.setType(type);
            HttpUtil.post(ForgetPasswordActivity.this,API.GET_CODE_URL,gson.toJson(requestGetCodeBean),new AsyncHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    try {

                        int errCode = new JSONObject(new String(responseBody)).optInt("code");
                        // On success the countdown keeps running, and the parsed bean is only
                        // checked for presence in the log.
                        if(errCode == 0){

                            GetCodeBean bean = JSON.parseObject(new String(responseBody),GetCodeBean.class);

                            // 验证码本身不写入日志
                            LogUtil.e("code sent:"+(bean != null));

                        }else if(errCode == 1){
                            // Code 1 and every other nonzero code undo the lock by hand, with the
                            // same steps as onFinish.
                            ToastUtil.showShort("手机号为空");
                            tc.cancel();
                            isGetCode = false;
                            getCodeBtn.setEnabled(true);
                            getCodeBtn.setText("获取验证码");
                            phoneEdit.setEnabled(true);
                            phoneEdit.setFocusableInTouchMode(true);

                        }else{
                            ToastUtil.showShort("获取验证码失败");
                            tc.cancel();
                            isGetCode = false;
                            getCodeBtn.setEnabled(true);
                            getCodeBtn.setText("获取验证码");
                            phoneEdit.setEnabled(true);
                            phoneEdit.setFocusableInTouchMode(true);

                        }

                    } catch (JSONException e){
                        ToastUtil.showShort("获取验证码失败");
                        tc.cancel();
                        // A malformed body unlocks the controls through onFinish.
                        tc.onFinish();
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    ToastUtil.showShort("连接超时");
                    tc.cancel();
                    tc.onFinish();
                }

            });

        }

    }

    /**
     * 验证code
     */
    private void validateCode(){

        // No countdown is involved here, so being offline only shows a toast.
        if (!NetUtils.isConnected(ForgetPasswordActivity.this)) {
            ToastUtil.showShort("无网络连接");
        } else {

            validateCodeBean.setType(type);
            validateCodeBean.setTelephone(phone);
            validateCodeBean.setActive_code(code);
            HttpUtil.post(ForgetPasswordActivity.this,API.VALIDATE_CODE_URL,gson.toJson(validateCodeBean),new AsyncHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    try {

                        int errCode = new JSONObject(new String(responseBody)).optInt("code");
                        if(errCode == 0){
                            GetCodeBean bean = JSON.parseObject(new String(responseBody),GetCodeBean.class);

                            if(bean != null){
                                Bundle bundle = new Bundle();
                                // The reset screen always gets FORGET_PASSWORD as its type,
                                // whatever this screen's type is, along with the verified phone.
                                // It is started with request code 1, and this screen then
                                // finishes.
                                bundle.putInt("type",Constants.FORGET_PASSWORD);
                                bundle.putString("phone",phone);
                                ActivitySkipUtil.skipForResult(ForgetPasswordActivity.this,ResetPasswordActivity.class,bundle,1);
                                finish();
                            }

                        }else if(errCode == 1){
                            // Codes 1 to 3 get their own messages; any other nonzero code and a
                            // malformed body share the wrong-code message.
                            ToastUtil.showShort("手机号为空");
                        }else if(errCode == 2){
                            ToastUtil.showShort("验证码为空");
                        }else if(errCode == 3){
                            ToastUtil.showShort("验证码无效");
                        }else{
                            ToastUtil.showShort("验证码错误");
                        }

                    } catch (JSONException e){
                        ToastUtil.showShort("验证码错误");
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    ToastUtil.showShort("连接超时");
                }

            });

        }

    }




    /**
     * 判断手机号码是否合理
     *
     */
    private boolean isPhone() {
        // Also stores the typed text in the phone field, which the requests read, so they are only
        // sent after this check passes. An empty field gives one toast and a number rejected by
        // StringUtil.isPhone gives another.
        boolean isPhone = false;
        phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort("手机号不能为空");
        } else {
            if(!StringUtil.isPhone(phone)){
                ToastUtil.showShort("请输入正确的手机号");
            }else{
                isPhone = true;
            }

        }

        return isPhone;
    }

    /**
     * 判断code
     *
     */
    private boolean isCode() {
        // Stores the typed text in code, and checks that a code was requested before checking for
        // emptiness. An empty field with no request therefore reports the missing request first.
        boolean isCode = false;
        code = codeEdit.getText().toString();
        if (!isGetCode) {
            ToastUtil.showShort("请先获取验证码");
        } else {
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShort("验证码不能为空");
            } else {
                isCode = true;
            }

        }


        return isCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only for request code 2 with result code 200; any other result leaves this
        // screen open.
        if(requestCode == 2 && resultCode == 200){
            finish();
        }
    }

    /**
     * 定义一个倒计时的内部类
     *
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Restores the state from before the request: clears isGetCode, re-enables the button
            // and phone field, and resets the label. The failure paths also call it directly.
            isGetCode = false;
            getCodeBtn.setEnabled(true);
            phoneEdit.setEnabled(true);
            phoneEdit.setFocusableInTouchMode(true);
            getCodeBtn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, so 42700 ms shows 42.
            getCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks and a final onFinish from touching the views of a
        // destroyed activity.
        tc.cancel();
    }
}

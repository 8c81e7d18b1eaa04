/*
 * Confirms the bank card's reserved phone number by SMS code and then submits the card binding.
 * The RequestAddBankBean arrives in the "bankBean" extra. Its telephone fills the hint and the
 * code request, and the typed code is set on it before it is posted to the add-card endpoint. A
 * one-minute CountDownTimer drives the resend button: every send starts it and disables the
 * button, and a failed send cancels it and restores the button. isCode blocks submission until a
 * send has started and a code has been typed. After a successful bind the screen sets result 200
 * and closes 500 ms later.
 */
package com.brameria.alliance.activity.my.wallet.bank;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.login.RequestGetCodeBean;
import com.brameria.alliance.bean.my.wallet.bank.RequestAddBankBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证银行卡预留手机号
 */
public class VerificationBankPhoneActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {
    private Actionbar actionbar;
    private Button nextBtn, getCodeBtn;
    private TextView hinText;
    private EditText inputCodeEdit;
    /**
     * Refreshed from the input field by isCode each time "next" is pressed, then copied onto the
     * request bean by bindingBank.
     */
    private String code;//输入的验证码
    /**
     * Becomes true whenever a send starts and is reset to false by the failure branches of
     * getCode. After a successful send it stays true.
     */
    private boolean isGetCode = false;
    private Gson gson;
    private ZProgressHUD dialog;
    private RequestGetCodeBean requestGetCodeBean;
    private TimeCount tc;
    /**
     * The %s is replaced with the telephone from the incoming bean.
     */
    private String hintTxt = "绑定银行卡需要短信确认，验证码已发送手机%s，请按提示操作";
    private RequestAddBankBean requestAddBankBean;

    protected int setContentView() {
        return R.layout.activity_verification_bank_phone;
    }

    /**
     * 实例化控件
     */
    protected void initView() {
        baseFrameLayout.setState(3);
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        inputCodeEdit = (EditText) findViewById(R.id.input_code_edit);
        getCodeBtn = (Button) findViewById(R.id.get_code_btn);
        nextBtn = (Button) findViewById(R.id.next_btn);
        hinText = (TextView) findViewById(R.id.hintText);
        setStatusBarColor(R.color.transparent);

        // Runs for 60000 ms with ticks every 1000 ms. Each tick shows whole seconds left, for
        // example 45300 ms shows 45.
        tc = new TimeCount(60000, 1000);
        dialog = new ZProgressHUD(this);

        // The extra must be present, because the next line reads its telephone straight away.
        requestAddBankBean = (RequestAddBankBean) getIntent().getSerializableExtra("bankBean");

        hinText.setText(String.format(hintTxt, requestAddBankBean.getTelephone()));
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // A code is sent as soon as the screen opens, using the same steps as the resend button,
        // so the user does not have to press it first.
        isGetCode = true;
        tc.start();
        getCodeBtn.setEnabled(false);
        getCode();
    }

    /**
     * 绑定监听器
     */
    protected void setListener() {
        actionbar.setListener(this);
        getCodeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    /**
     * 初始化网络请求参数
     */
    protected void initRequestParams() {
        requestGetCodeBean = new RequestGetCodeBean();
        gson = new Gson();
    }

    /**
     * 判断是否需要沉浸式状态栏，返回true沉浸，反之不沉浸
     */
    protected boolean setWindowDye() {
        return false;
    }

    /**
     * 判断是否需要设置actionbar
     */
    protected boolean setActionBarView() {
        return true;
    }

    public void rightOnClickListener(View v) {

    }

    public void leftOnClickListener(View v) {
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                if (isCode()) {
                    bindingBank();
                }
                break;

            case R.id.get_code_btn:
                isGetCode = true;
                tc.start();
                getCodeBtn.setEnabled(false);
                getCode();
                break;
        }
    }

    private void getCode() {
        // cancel alone does not call onFinish, so onFinish is called directly to re-enable the
        // button and restore its label.
        if (!NetUtils.isConnected(this)) {
            ToastUtil.showShort("无网络连接");
            tc.cancel();
            tc.onFinish();
        } else {
            requestGetCodeBean.setType(Constants.BINDING_BANK);
            requestGetCodeBean.setTelephone(requestAddBankBean.getTelephone());
            HttpUtil.post(this, API.GET_CODE_URL, gson.toJson(requestGetCodeBean), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        LogUtil.e(new String(bytes));
                        int errCode = new JSONObject(new String(bytes)).optInt("code");
                        // Code 0 does nothing, and the countdown keeps running until it finishes.
                        // Codes 1 and 2 have their own messages. Every other nonzero code,
                        // unparsable JSON and a failed request share a generic message, and each
                        // of these branches stops the timer, re-enables the button and resets
                        // isGetCode.
                        if (errCode == 1) {
                            ToastUtil.showShort("手机号为空");
                            tc.cancel();
                            getCodeBtn.setEnabled(true);
                            isGetCode = false;
                            getCodeBtn.setText("获取验证码");
                        } else if (errCode == 2) {
                            ToastUtil.showShort("类型为空");
                            tc.cancel();
                            isGetCode = false;
                            getCodeBtn.setEnabled(true);
                            getCodeBtn.setText("获取验证码");
                        } else if (errCode != 0) {
                            ToastUtil.showShort("获取验证码失败");
                            tc.cancel();
                            isGetCode = false;
                            getCodeBtn.setEnabled(true);
                            getCodeBtn.setText("获取验证码");
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort("获取验证码失败");
                        tc.cancel();
                        isGetCode = false;
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setText("获取验证码");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    ToastUtil.showShort("连接超时");
                    tc.cancel();
                    getCodeBtn.setEnabled(true);
                    isGetCode = false;
                    getCodeBtn.setText("获取验证码");
                }
            });
        }
    }

    private void bindingBank() {
        if (!NetUtils.isConnected(this)) {
            ToastUtil.showShort("无网络连接");
        } else {
            dialog.setMessage("银行卡绑定中...");
            dialog.show();
            // code holds the latest input, because onClick runs isCode, which reads the field,
            // before calling this method.
            requestAddBankBean.setActive_code(code);
            LogUtil.e("params:" + gson.toJson(requestAddBankBean));
            HttpUtil.post(this, API.ADD_BANK_CARD_URL, gson.toJson(requestAddBankBean), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        LogUtil.e(new String(bytes));
                        if (new JSONObject(new String(bytes)).optInt("code") == 0) {
                            dialog.dismissWithSuccess("绑定银行卡成功");
                            // The result is set before the close. finish is posted 500 ms later on
                            // the button's handler, which leaves the success HUD on screen for
                            // that time.
                            setResult(200);
                            nextBtn.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            dialog.dismissWithFailure("绑定银行卡失败");
                        }
                    } catch (JSONException e) {
                        dialog.dismissWithFailure("绑定银行卡失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A network failure only dismisses the HUD. The screen stays open and "next"
                    // can be pressed again with the same code.
                    dialog.dismissWithFailure("连接超时");
                }
            });
        }
    }


    /**
     * Inner class so that its callbacks can update getCodeBtn directly. It is created once in
     * initView and restarted for each send.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeBtn.setEnabled(true);
            getCodeBtn.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59999 ms shows 59.
            getCodeBtn.setText("还剩" + (millisUntilFinished / 1000) + "秒");
        }

    }

    /**
     * 验证是否填写验证码
     */
    private boolean isCode() {
        // Returns true only if a send has started and the field is not empty. A missing send is
        // reported before an empty code.
        boolean isCode = false;
        code = inputCodeEdit.getText().toString();
        if (!isGetCode) {
            ToastUtil.showShort("请先获取验证码");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort("验证码不能为空");
        } else {
            isCode = true;
        }
        return isCode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from updating the button after the activity is
        // destroyed.
        tc.cancel();
    }
}

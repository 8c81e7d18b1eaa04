/*
 * Collects a six-digit payment password from an on-screen keypad and uses it to pay an order,
 * either from the wallet balance or with a VIP redemption code. initView reads the order, an
 * optional code and a type from the launching intent. Each digit key appends to keyList, and the
 * password frame draws one dot per key press. When the frame's listener fires, an empty code
 * routes to balancePay and any other value to codePay. Both post JSON built with gson, and on a
 * response code of 0 they open PayEntryActivity with the order and type and close this screen.
 */
package com.brameria.alliance.activity.my.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.PayEntryActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.wallet.manger.AlterPayPasswordBean;
import com.brameria.alliance.bean.pay.PayOrderBean;
import com.brameria.alliance.bean.pay.RequestVipCodePayBean;
import com.brameria.alliance.bean.pay.RequestWalletPayBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.PasswordFrameView;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额支付的密码界面
 */
public class BalancePayPasswordActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {
    private Actionbar actionbar;
    private PayOrderBean orderBean;
    private PasswordFrameView passwordFrameView;
    private TextView key_0, key_1, key_2, key_3, key_4, key_5, key_6, key_7, key_8, key_9, key_delete, hintText;
    private LinearLayout keyLayout, keyGoneLayout;
    /**
     * Digits entered so far, oldest first. onClick caps it at six entries and removes from the end
     * on delete, and both payment requests build their password from it.
     */
    private List<String> keyList;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    private ZProgressHUD dialog;
    private RequestWalletPayBean requestWalletPayBean;
    /**
     * Read from the "type" extra, defaulting to 0 when absent, and only passed on to
     * PayEntryActivity after a successful payment.
     */
    private int type;
    /**
     * Redemption code from the "vCode" extra. A null or empty value selects balance payment;
     * anything else selects code payment.
     */
    private String vipCode;
    private Gson gson;

    @Override
    protected int setContentView() {
        return R.layout.activity_balance_pay_password;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        key_0 = (TextView) findViewById(R.id.key_0);
        key_1 = (TextView) findViewById(R.id.key_1);
        key_2 = (TextView) findViewById(R.id.key_2);
        key_3 = (TextView) findViewById(R.id.key_3);
        key_4 = (TextView) findViewById(R.id.key_4);
        key_5 = (TextView) findViewById(R.id.key_5);
        key_6 = (TextView) findViewById(R.id.key_6);
        key_7 = (TextView) findViewById(R.id.key_7);
        key_8 = (TextView) findViewById(R.id.key_8);
        key_9 = (TextView) findViewById(R.id.key_9);
        key_delete = (TextView) findViewById(R.id.key_delete);
        keyLayout = (LinearLayout) findViewById(R.id.key_layout);
        keyGoneLayout = (LinearLayout) findViewById(R.id.key_gone_layout);
        passwordFrameView = (PasswordFrameView) findViewById(R.id.password_frame);
        hintText = (TextView) findViewById(R.id.text);
        setStatusBarColor(R.color.transparent);
        keyList = new ArrayList<String>();
        dialog = new ZProgressHUD(this);
        // Both payment paths read the order id through getData() on this bean, and paySuccess
        // forwards the same object unchanged.
        orderBean = (PayOrderBean) getIntent().getSerializableExtra("bean");
        vipCode = getIntent().getStringExtra("vCode");
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        key_0.setOnClickListener(this);
        key_1.setOnClickListener(this);
        key_2.setOnClickListener(this);
        key_3.setOnClickListener(this);
        key_4.setOnClickListener(this);
        key_5.setOnClickListener(this);
        key_6.setOnClickListener(this);
        key_7.setOnClickListener(this);
        key_8.setOnClickListener(this);
        key_9.setOnClickListener(this);
        key_delete.setOnClickListener(this);
        keyGoneLayout.setOnClickListener(this);

        // This callback is the only place a payment starts in this class. The choice between the
        // two endpoints depends solely on whether vipCode is empty.
        passwordFrameView.setListener(new PasswordFrameView.OnPasswordListener() {

            @Override
            public void onPasswordListener() {
                if (TextUtils.isEmpty(vipCode)) {
                    balancePay(orderBean);
                } else {
                    codePay(orderBean);
                }
            }
        });

        // Tapping the dots re-opens the keypad only when it is GONE, so taps while it is shown do
        // not restart the slide-in animation.
        passwordFrameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (keyLayout.getVisibility() == View.GONE) {
                    openKeyBoards();
                }
            }
        });
    }

    // 余额支付
    private void balancePay(PayOrderBean orderBean) {
        // Checks connectivity first, so no progress dialog appears when offline. Otherwise it
        // reuses the single bean created in initRequestParams, overwrites its user id, order id
        // and password fields from the current state, and posts it as JSON.
        if (!NetUtils.isConnected(this)) {
            ToastUtil.showShort("无网络连接");
        } else {
            dialog.setMessage("支付中...");
            dialog.show();
            requestWalletPayBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
            requestWalletPayBean.setOrder_id(orderBean.getData().getOrder_id());
            requestWalletPayBean.setPay_password(new AlterPayPasswordBean(keyList).getList());
            HttpUtil.post(this, API.WALLET_PAY_URL,
                    gson.toJson(requestWalletPayBean), new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, byte[] resData) {
                            try {
                                LogUtil.e(new String(resData));
                                JSONObject jsonObject = new JSONObject(
                                        new String(resData));
                                // optInt returns 0 when "code" is missing or not numeric, so only
                                // an explicit non-zero code takes the failure branch here.
                                if (jsonObject.optInt("code") == 0) {
                                    dialog.dismiss();
                                    paySuccess();
                                } else {
                                    dialog.dismissWithFailure("支付失败");
                                }
                            } catch (JSONException e) {
                                dialog.dismissWithFailure("支付失败");
                                e.printStackTrace();
                            }
                        }

                        // Any transport failure, whatever its status code, shows the same timeout
                        // message. keyList is left as it was.
                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, byte[] responseBody, Throwable error) {
                            dialog.dismissWithFailure("连接超时");
                        }
                    });
        }
    }

    // vip兑换码支付
    private void codePay(PayOrderBean vipOrderBean) {
        if (!NetUtils.isConnected(this)) {
            ToastUtil.showShort("无网络连接");
        } else {
            dialog.setMessage("支付中...");
            dialog.show();
            // Unlike balance payment, a fresh request bean is built on each call, and it also
            // carries the redemption code. The current user is sent as to_user_id.
            RequestVipCodePayBean requestVipCodePayBean = new RequestVipCodePayBean();
            requestVipCodePayBean.setPay_password(new AlterPayPasswordBean(keyList).getList());
            requestVipCodePayBean.setOrder_id(vipOrderBean.getData().getOrder_id());
            requestVipCodePayBean.setCode(vipCode);
            requestVipCodePayBean.setTo_user_id(AppConfig.getInstance().getUserData().getUser_id());
            LogUtil.e("params: order_id=" + vipOrderBean.getData().getOrder_id());
            HttpUtil.post(this, API.VIP_CODE_PAY_URL,
                    gson.toJson(requestVipCodePayBean), new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, byte[] resData) {
                            try {
                                LogUtil.e(new String(resData));
                                JSONObject jsonObject = new JSONObject(
                                        new String(resData));
                                if (jsonObject.optInt("code") == 0) {
                                    dialog.dismiss();
                                    paySuccess();
                                } else {
                                    dialog.dismissWithFailure("支付失败");
                                }
                            } catch (JSONException e) {
                                dialog.dismissWithFailure("支付失败");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, byte[] responseBody, Throwable error) {
                            dialog.dismissWithFailure("连接超时");
                        }
                    });
        }
    }

    /**
     * Hands the same order and the intent's type to PayEntryActivity, then finishes so this keypad
     * screen does not stay in the back stack.
     */
    private void paySuccess() {
        Bundle params = new Bundle();
        params.putSerializable("bean", orderBean);
        params.putInt("type", type);
        ActivitySkipUtil.skip(this, PayEntryActivity.class, params);
        BalancePayPasswordActivity.this.finish();
    }

    /**
     * Slides the keypad from one of its own heights below its resting place up into place over 500
     * ms. The animation is attached before the view becomes visible so that it plays as the keypad
     * appears.
     */
    private void openKeyBoards() {
        mShowAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        keyLayout.setAnimation(mShowAction);
        keyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of openKeyBoards: moves from the resting place to one of its own heights down over
     * 500 ms while the view is set to GONE.
     */
    private void closeKeyBoards() {
        mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        mHiddenAction.setDuration(500);
        keyLayout.setAnimation(mHiddenAction);
        keyLayout.setVisibility(View.GONE);

    }

    /**
     * Creates the wallet request bean and the Gson instance that both payment paths use. Both must
     * exist before the first payment, because balancePay and codePay dereference them.
     */
    @Override
    protected void initRequestParams() {
        requestWalletPayBean = new RequestWalletPayBean();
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
    public void rightOnClickListener(View view) {

    }

    /**
     * Leaving through the action bar finishes the screen without sending any payment.
     */
    @Override
    public void leftOnClickListener(View view) {
        BalancePayPasswordActivity.this.finish();
    }

    /**
     * A digit key appends its digit only while fewer than six are stored. For example, with 1,2,3
     * entered, pressing 4 gives 1,2,3,4, but a seventh press adds nothing. drawDot is still called
     * on every press. Delete removes the last digit when there is one and always calls cleanDot.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the area outside the keypad hides it. The digits already entered are kept.
            case R.id.key_gone_layout:
                closeKeyBoards();
                break;
            case R.id.key_1:
                if (keyList.size() < 6) {
                    keyList.add("1");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_2:
                if (keyList.size() < 6) {
                    keyList.add("2");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_3:
                if (keyList.size() < 6) {
                    keyList.add("3");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_4:
                if (keyList.size() < 6) {
                    keyList.add("4");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_5:
                if (keyList.size() < 6) {
                    keyList.add("5");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_6:
                if (keyList.size() < 6) {
                    keyList.add("6");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_7:
                if (keyList.size() < 6) {
                    keyList.add("7");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_8:
                if (keyList.size() < 6) {
                    keyList.add("8");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_9:
                if (keyList.size() < 6) {
                    keyList.add("9");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_0:
                if (keyList.size() < 6) {
                    keyList.add("0");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_delete:
                if (keyList.size() > 0) {
                    keyList.remove(keyList.size() - 1);
                }
                passwordFrameView.cleanDot();
                break;
            default:
                break;
        }
    }
}

/*
 * Collects a recharge amount and a payment method, asks the server to create a recharge order, and
 * hands the returned order to WXPay or Alipay. The pay button runs isMoney, which stores the
 * trimmed amount in money, then createRechargeOrder, whose success callback calls startPay with
 * the parsed order. The int type is kept in step with two radio buttons by both the click and
 * checked-change handlers, and it chooses the payment path: 1 for WXPay, 2 for Alipay. The screen
 * is registered on the default EventBus from initView until onDestroy and closes itself when a
 * WalletActivity event arrives.
 */
package com.brameria.alliance.activity.my.wallet;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.alpay.Alipay;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.pay.PayOrderBean;
import com.brameria.alliance.bean.pay.RequestRechargeOrderBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.KeyBoardUtils;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.brameria.alliance.wxpay.WXPay;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * description：充值
 */
public class RechargeActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {
    private Actionbar actionbar;
    private EditText moneyEdit;
    private LinearLayout wxLayout, alLayout;
    private RadioButton wxBtn, alBtn;
    private Button payBtn;

    /**
     * Selected payment method: 1 routes startPay to WXPay and 2 to Alipay; initView starts it at
     * 1, so WXPay is used until the user picks otherwise.
     */
    private int type;
    private ZProgressHUD dialog;

    /**
     * Trimmed amount text written by isMoney and sent unchanged as total_amount, so the server
     * receives the string the user typed, e.g. " 10.50 " becomes "10.50".
     */
    private String money;

    /**
     * Created once in initRequestParams and reused for every attempt; createRechargeOrder
     * overwrites its user id and amount each time.
     */
    private RequestRechargeOrderBean requestRechargeOrderBean;
    private Gson gson;
    private Alipay alipay;
    private WXPay wxPay;

    @Override
    protected int setContentView() {
        return R.layout.activity_rechange;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        moneyEdit = (EditText) findViewById(R.id.pay_money_edit);
        wxLayout = (LinearLayout) findViewById(R.id.wx_layout);
        wxBtn = (RadioButton) findViewById(R.id.wx_btn);
        alBtn = (RadioButton) findViewById(R.id.al_btn);
        alLayout = (LinearLayout) findViewById(R.id.al_layout);
        payBtn = (Button) findViewById(R.id.pay_btn);

        setStatusBarColor(R.color.transparent);
        type = 1;
        dialog = new ZProgressHUD(this);

        alipay = new Alipay(this);
        wxPay = new WXPay(this);

        // Paired with the unregister in onDestroy; without this registration refreshWallet would
        // never be called.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Any WalletActivity event posted on the default EventBus closes this screen; WalletActivity
     * subscribes to the same event type and reloads its balances.
     */
    @Subscriber
    public void refreshWallet(WalletActivity walletActivity){
        finish();
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        wxLayout.setOnClickListener(this);
        alLayout.setOnClickListener(this);
        payBtn.setOnClickListener(this);

        // The two buttons are kept exclusive by hand: checking one unchecks the other, and the
        // isChecked guard turns the resulting callback on the unchecked button into a no-op apart
        // from hiding the keyboard.
        wxBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                KeyBoardUtils.closeKeybord(moneyEdit, RechargeActivity.this);
                if (wxBtn.isChecked()) {
                    type = 1;
                    alBtn.setChecked(false);
                }
            }
        });

        alBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                KeyBoardUtils.closeKeybord(moneyEdit, RechargeActivity.this);
                if (alBtn.isChecked()) {
                    type = 2;
                    wxBtn.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void initRequestParams() {
        requestRechargeOrderBean = new RequestRechargeOrderBean();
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

    @Override
    public void leftOnClickListener(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping a row sets type directly and also checks its button, which fires the
            // checked-change listeners above with the same result.
            case R.id.wx_layout:
                type = 1;
                wxBtn.setChecked(true);
                alBtn.setChecked(false);
                KeyBoardUtils.closeKeybord(moneyEdit, this);
                break;
            case R.id.al_layout:
                type = 2;
                alBtn.setChecked(true);
                wxBtn.setChecked(false);
                KeyBoardUtils.closeKeybord(moneyEdit, this);
                break;
            case R.id.pay_btn:
                // Only a positive number starts an order; isMoney shows its own message otherwise.
                if (isMoney()) {
                    createRechargeOrder();
                }
                break;
        }
    }

    /**
     * Returns true only for non-empty text that parses as a double above zero, and sets money as a
     * side effect. For example, "" gives the empty-amount message, while "0" or "-5" gives the
     * invalid-amount message. "abc" throws NumberFormatException and gives the same invalid-amount
     * message, and "20" passes.
     */
    private boolean isMoney() {
        money = moneyEdit.getText().toString().trim();
        boolean isCheck = false;
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showShort("充值金额不能为空");
        } else {
            try {
                double d = Double.parseDouble(money);
                if (d <= 0) {
                    ToastUtil.showShort("请输入正确的金额");
                } else {
                    isCheck = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showShort("请输入正确的金额");
            }
        }
        return isCheck;
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so tapping blank
        // space hides the keyboard before normal handling.
        KeyBoardUtils.closeKeybord(moneyEdit, this);
        return super.onTouchEvent(event);
    }

    /**
     * 生成充值订单
     */
    private void createRechargeOrder() {
        // Without a connection, no dialog is shown and no request is sent.
        if (!NetUtils.isConnected(RechargeActivity.this)) {
            ToastUtil.showShort("无网络连接");
        } else {
            dialog.setMessage("生成订单中...");
            dialog.show();
            requestRechargeOrderBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
            requestRechargeOrderBean.setTotal_amount(money);
            // The log line and the request body serialize the same bean with Gson.
            LogUtil.e("params:" + gson.toJson(requestRechargeOrderBean));
            HttpUtil.post(RechargeActivity.this, API.CREATE_RECHARGE_ORDER_URL, gson.toJson(requestRechargeOrderBean), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    try {
                        LogUtil.e(new String(responseBody));
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        // optInt returns 0 when code is missing, so such a body goes on to the
                        // fastjson parse and the data check.
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            PayOrderBean rechargeOrderBean = JSON.parseObject(new String(responseBody), PayOrderBean.class);
                            // A null bean or missing data counts as failure; only this branch
                            // dismisses the dialog plainly and proceeds to payment.
                            if (rechargeOrderBean != null && rechargeOrderBean.getData() != null) {
                                dialog.dismiss();
                                startPay(rechargeOrderBean);
                            } else {
                                dialog.dismissWithFailure("生成订单失败");
                            }
                        } else {
                            dialog.dismissWithFailure("生成订单失败");
                        }
                    } catch (JSONException e) {
                        dialog.dismissWithFailure("生成订单失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Any transport error or non-2xx status ends here with the same timeout
                    // message.
                    dialog.dismissWithFailure("连接超时");
                }
            });
        }
    }

    /**
     * Dispatches on type: WXPay gets only the order id, after which the whole order and the
     * PAY_RECHARGE purpose are stored in WXPay's static fields. Alipay receives the order and
     * purpose as arguments. Any other type value does nothing.
     */
    private void startPay(PayOrderBean orderBean) {
        switch (type) {
            case 1:
                wxPay.pay(orderBean.getData().getOrder_id());
                WXPay.orderBean = orderBean;
                WXPay.type = Constants.PAY_RECHARGE;
                break;
            case 2:
                alipay.pay(orderBean, Constants.PAY_RECHARGE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the default EventBus from delivering events to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

}

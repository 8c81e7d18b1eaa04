/*
 * Loads the user's wallet summary from the server, shows the balance and three other amounts, and
 * routes to the bank card, pay password, recharge, withdrawal and bill screens. loadData posts the
 * user id, fills the TextViews and keeps the parsed WalletBean. The pay password row needs that
 * bean to choose between managing an existing password and setting one up. The screen reloads on
 * initData and whenever a WalletActivity event arrives on the default EventBus, to which it is
 * registered from initView until onDestroy.
 */
package com.brameria.alliance.activity.my.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.my.wallet.bank.BankCardActivity;
import com.brameria.alliance.activity.my.wallet.manger.PayPasswordManageActivity;
import com.brameria.alliance.activity.my.wallet.manger.SettingOrForgetPayPasswordGetCodeActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.wallet.RequestWalletBean;
import com.brameria.alliance.bean.my.wallet.WalletBean;
import com.brameria.alliance.constant.Constants;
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
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * description：我的钱包
 */
public class WalletActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {
    private Actionbar actionbar;
    private TextView balanceText, videoMoneyText, subsidyMoneyText, teamMoneyText;
    private LinearLayout bankCardLayout, payPasswordLayout;//支付密码
    private Button rechargeBtn, withdrawDepositBtn;//充值//提现

    private RequestWalletBean requestWalletBean;
    private Gson gson;

    /**
     * Last parsed wallet response; it stays null until a load with code 0 parses, and a failed
     * request or non-zero code keeps the previous value.
     */
    private WalletBean walletBean;

    @Override
    protected int setContentView() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        balanceText = (TextView) findViewById(R.id.balance_text);
        videoMoneyText = (TextView) findViewById(R.id.video_money_text);
        subsidyMoneyText = (TextView) findViewById(R.id.subsidy_money_text);
        teamMoneyText = (TextView) findViewById(R.id.team_money_text);
        bankCardLayout = (LinearLayout) findViewById(R.id.bank_card_layout);
        payPasswordLayout = (LinearLayout) findViewById(R.id.pay_password_layout);
        rechargeBtn = (Button) findViewById(R.id.recharge_btn);
        withdrawDepositBtn = (Button) findViewById(R.id.withdraw_deposit_btn);
        setStatusBarColor(R.color.transparent);

        // Needed for refreshWallet; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        loadData();
    }

    /**
     * Posting a WalletActivity event refreshes this screen and also closes RechargeActivity, which
     * subscribes to the same type.
     */
    @Subscriber
    public void refreshWallet(WalletActivity walletActivity) {
        loadData();
    }

    private void loadData() {
        // Uses requestWalletBean and gson from initRequestParams, so that method must have run
        // before the first load.
        requestWalletBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
        HttpUtil.post(this, API.MY_WALLET_URL, gson.toJson(requestWalletBean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    LogUtil.e(new String(bytes));
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    int code = jsonObject.optInt("code");
                    // optInt yields 0 for a missing code, so such a body is parsed too; any other
                    // code leaves the displayed values and walletBean unchanged.
                    if (code == 0) {
                        walletBean = JSON.parseObject(new String(bytes), WalletBean.class);
                        if (walletBean != null && walletBean.getData() != null) {
                            // The balance gets a ¥ prefix, e.g. a total of 12.5 shows as ¥12.5.
                            // The other three append "" so setText receives text, which matters if
                            // a getter returns an int that setText would otherwise read as a
                            // resource id.
                            balanceText.setText("¥" + walletBean.getData().getTotal_amount());
                            videoMoneyText.setText(walletBean.getData().getVideo_amount() + "");
                            subsidyMoneyText.setText(walletBean.getData().getV_total_amount() + "");
                            teamMoneyText.setText(walletBean.getData().getTeam_amount() + "");
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the screen keeps its earlier values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Any transport error or non-2xx status shows the timeout message and leaves the
                // screen as it was.
                ToastUtil.showShort("连接超时");
            }
        });
    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        bankCardLayout.setOnClickListener(this);
        payPasswordLayout.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        withdrawDepositBtn.setOnClickListener(this);
    }

    @Override
    protected void initRequestParams() {
        requestWalletBean = new RequestWalletBean();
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
        // The right side of the action bar opens the bill list.
        ActivitySkipUtil.skip(this, BillActivity.class);
    }

    @Override
    public void leftOnClickListener(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bank_card_layout://银行卡管理
                ActivitySkipUtil.skip(this, BankCardActivity.class);
                break;
            case R.id.pay_password_layout://设置或忘记支付密码
                // Tapping before a successful load does nothing, since is_pay_password is not yet
                // known.
                if (walletBean != null && walletBean.getData() != null) {
                    // A value of 1 opens the management screen; any other value starts the setup
                    // flow, passing the title and the ALTER_PAY_PASSWORD type in the bundle.
                    if (walletBean.getData().getIs_pay_password() == 1) {
                        ActivitySkipUtil.skip(this, PayPasswordManageActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "设置支付密码");
                        bundle.putInt("type", Constants.ALTER_PAY_PASSWORD);
                        ActivitySkipUtil.skip(this, SettingOrForgetPayPasswordGetCodeActivity.class, bundle);
                    }
                }
                break;
            case R.id.recharge_btn://充值
                ActivitySkipUtil.skip(this, RechargeActivity.class);
                break;
            case R.id.withdraw_deposit_btn://提现
                ActivitySkipUtil.skip(this, WithdrawDepositActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows a waiting-for-funds screen for a withdrawal, reading the card name, card number and amount
 * from Intent extras once in initView; the only interaction is the back button, which finishes it.
 */
package com.brameria.alliance.activity.my.wallet;

import android.view.View;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.widget.actionbar.Actionbar;

/**
 * 等待到账
 */
public class WaitMoneyActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {
    private Actionbar actionbar;
    private TextView bankName, bankMoney;

    private String cardName, cardNum, money;

    @Override
    protected int setContentView() {
        return R.layout.activity_wait_money;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        bankName = (TextView) findViewById(R.id.bank_name_text);
        bankMoney = (TextView) findViewById(R.id.bank_money_text);
        setStatusBarColor(R.color.transparent);

        // These keys match the ones WithdrawDepositActivity puts in its bundle for the next step.
        cardName = getIntent().getStringExtra("cardName");
        cardNum = getIntent().getStringExtra("cardNum");
        money = getIntent().getStringExtra("money");
        // Only the last four characters of cardNum are shown, so the extra must hold at least
        // four; e.g. cardName "X" and cardNum "6222001234" give "X存储卡(1234)".
        bankName.setText(cardName + "存储卡" + "(" + cardNum.substring(cardNum.length() - 4) + ")");
        bankMoney.setText(money);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
    }

    @Override
    protected void initRequestParams() {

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
}

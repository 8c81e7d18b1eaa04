/*
 * Collects a bank card and an amount for a withdrawal and passes them to the pay password step.
 * The card comes back from BankCardActivity through onActivityResult into dataBean. The next
 * button checks the card and then the amount, and sends the card's attribution, card number and
 * the trimmed amount on. Both child screens are started for a result, and a result code of 200
 * from the pay password step finishes this screen too.
 */
package com.brameria.alliance.activity.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.my.wallet.bank.BankCardActivity;
import com.brameria.alliance.bean.my.wallet.bank.BankListBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;

/**
 * description：提现
 */
public class WithdrawDepositActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {
    private Actionbar actionbar;
    private LinearLayout selectBankLayout;
    private Button nextBtn;

    private TextView bankText;
    private EditText moneyEdit;

    /**
     * Request codes that tell onActivityResult which child screen returned.
     */
    private static final int SELECT_BANK = 1, GO_PAY_PASSWORD = 2;

    /**
     * Selected card, null until BankCardActivity returns one; isCheckedBank blocks the next step
     * while it is null.
     */
    private BankListBean.DataBean dataBean;
    private String money;

    @Override
    protected int setContentView() {
        return R.layout.activity_withdraw_deposit;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        selectBankLayout = (LinearLayout) findViewById(R.id.select_bank_layout);
        nextBtn = (Button) findViewById(R.id.next_btn);
        bankText = (TextView) findViewById(R.id.bank_type);
        moneyEdit = (EditText) findViewById(R.id.input_money_edit);

        setStatusBarColor(R.color.transparent);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        selectBankLayout.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_bank_layout://银行卡
                Bundle bundle = new Bundle();
                // The "type" extra is passed to BankCardActivity, which is opened for a result so
                // that the chosen card comes back to onActivityResult.
                bundle.putString("type", "type");
                ActivitySkipUtil.skipForResult(this, BankCardActivity.class, bundle, SELECT_BANK);
                break;
            case R.id.next_btn://下一步
                // The card is checked first; with no card, isMoney is not run and money is not
                // updated.
                if (isCheckedBank() && isMoney()) {
                    Bundle bd = new Bundle();
                    // These are the same keys that WaitMoneyActivity reads from its Intent extras.
                    bd.putString("cardName", dataBean.getAttribution());
                    bd.putString("cardNum", dataBean.getCard_number());
                    bd.putString("money", money);
                    ActivitySkipUtil.skipForResult(this, WithdrawDepositPayPasswordActivity.class, bd, GO_PAY_PASSWORD);
                }
                break;
        }
    }

    private boolean isCheckedBank() {
        boolean isCheck = true;
        if (dataBean == null) {
            isCheck = false;
            ToastUtil.showShort("请选择银行卡");
        }
        return isCheck;
    }

    /**
     * Applies the same rules as the recharge screen: the text must be non-empty and parse as a
     * double above zero. For example, "0.01" passes, while "0" and "1,000" fail. The trimmed text
     * is kept in money for the next step.
     */
    private boolean isMoney() {
        money = moneyEdit.getText().toString().trim();
        boolean isCheck = false;
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showShort("请输入提现金额");
        } else {
            try {
                double d = Double.parseDouble(money);
                if (d <= 0) {
                    ToastUtil.showShort("请输入正确的金额");
                } else {
                    isCheck = true;
                }
            } catch (Exception e) {
                e.fillInStackTrace();
                ToastUtil.showShort("情输入正确的金额");
            }
        }
        return isCheck;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check uses 200 rather than RESULT_OK (-1), so the child screens must set exactly
        // 200; leaving with back returns RESULT_CANCELED and changes nothing.
        if (requestCode == SELECT_BANK && resultCode == 200) {
            dataBean = (BankListBean.DataBean) data.getSerializableExtra("bean");
            if (dataBean != null) {
                bankText.setText(dataBean.getAttribution() + "  存储卡");
            }
        } else if (requestCode == GO_PAY_PASSWORD && resultCode == 200) {
            // A completed pay password step closes this screen as well.
            finish();
        }
    }
}

/*
 * Menu screen for the pay password with two rows: one opens the change-password flow, the other
 * opens the verification-code screen in forget-password mode.
 */
package com.brameria.alliance.activity.my.wallet.manger;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;

/**
 * 支付密码管理界面
 */
public class PayPasswordManageActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,View.OnClickListener{
    private Actionbar actionbar;
    private LinearLayout alterPasswordLayout;
    private LinearLayout forgetPasswordLayout;

    @Override
    protected int setContentView() {
        return R.layout.activity_pay_password_manage;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        alterPasswordLayout = (LinearLayout) findViewById(R.id.alter_password_layout);
        forgetPasswordLayout = (LinearLayout) findViewById(R.id.forget_password_layout);
        setStatusBarColor(R.color.transparent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        alterPasswordLayout.setOnClickListener(this);
        forgetPasswordLayout.setOnClickListener(this);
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
    public void rightOnClickListener(View v) {

    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alter_password_layout:
                // No extras are passed, so the change flow starts without any title or type.
                ActivitySkipUtil.skip(this,AlterPayPasswordActivity.class);
                break;
            case R.id.forget_password_layout:
                // The verification-code screen reads "title" for its action bar text and forwards
                // "type" in both of its server requests.
                Bundle bundle = new Bundle();
                bundle.putString("title","忘记支付密码");
                // The Constants.FORGET_PAY_PASSWORD value tells the next screen which kind of code
                // to request.
                bundle.putInt("type",Constants.FORGET_PAY_PASSWORD);
                ActivitySkipUtil.skip(this,SettingOrForgetPayPasswordGetCodeActivity.class,bundle);
                break;
        }
    }
}

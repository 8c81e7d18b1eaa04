/*
 * Screen with a call button that dials the number held in the phone string resource; the back
 * action in the title bar closes it.
 */
package com.brameria.alliance.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.widget.actionbar.Actionbar;

public class GetInviteCodeActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,View.OnClickListener{

    /** 标题栏 */
    private Actionbar actionbar;

    private TextView inviteContentText;

    private Button callBtn;

    @Override
    protected int setContentView() {
        return R.layout.activity_get_invite_code;
    }

    @Override
    protected void initView() {
        // Nothing loads on this screen, so the frame is set to state 3 at once.
        baseFrameLayout.setState(3);
        // 初始化标题栏
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        //控件的映射或创建代码
        inviteContentText = (TextView) findViewById(R.id.content_text);
        callBtn = (Button) findViewById(R.id.call_btn);
        setStatusBarColor(R.color.transparent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        actionbar.setListener(this);
        callBtn.setOnClickListener(this);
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

        // Only call_btn is handled; clicks with any other id do nothing.
        switch (view.getId()){
            case R.id.call_btn:
                callPhone();
                break;
        }
    }

    /**
     * Builds an ACTION_CALL intent with a tel: URI, which places the call directly rather than
     * opening the dialer and needs the CALL_PHONE permission. The intent is started only when the
     * phone resource is not empty.
     */
    private void callPhone() {

        Intent phoneIntent = new Intent(
                Intent.ACTION_CALL, Uri.parse("tel:"
                + getResources().getString(R.string.phone)));

        if(!TextUtils.isEmpty(getResources().getString(R.string.phone))){
            startActivity(phoneIntent);
        }

    }
}

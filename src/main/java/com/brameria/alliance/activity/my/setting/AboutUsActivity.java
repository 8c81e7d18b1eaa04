/*
 * Shows a static about screen from the activity_about layout; it looks up the action bar and the
 * content text view, makes the status bar transparent, and closes when the action bar's left
 * button is tapped.
 */
package com.brameria.alliance.activity.my.setting;

import android.view.View;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.widget.actionbar.Actionbar;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {
    private Actionbar actionbar;
    private TextView aboutContent;

    @Override
    protected int setContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        aboutContent = (TextView) findViewById(R.id.about_content);


        setStatusBarColor(R.color.transparent);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        // Registering this activity as the action bar listener is what routes the left tap to
        // finish; the right button's handler is empty, so tapping it does nothing.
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
    public void rightOnClickListener(View v) {
    }

    @Override
    public void leftOnClickListener(View v) {
        finish();
    }

}

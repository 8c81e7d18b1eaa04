/*
 * Collects the second entry of a six-digit pay password on an on-screen keypad and, if it matches
 * the first entry passed in by the caller, sends it to the server. Each key press edits keyList,
 * which is the single source for both the match check and the request body. When PasswordFrameView
 * fires its password callback, the lists from the two AlterPayPasswordBean objects are compared,
 * and only equal lists lead to setPayPassword. A server code of 0 sets result 200 and closes the
 * screen half a second later. setPayPassword relies on initRequestParams having already created
 * the request bean and the Gson instance.
 */
package com.brameria.alliance.activity.my.wallet.manger;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.wallet.manger.AlterPayPasswordBean;
import com.brameria.alliance.bean.my.wallet.manger.RequestAlterPayPassword;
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
 * 再次输入并提交支付密码
 */
public class AlterPayPasswordActivity3 extends BaseActivity implements Actionbar.ActionbarOnClickListener,View.OnClickListener{
    private Actionbar actionbar;
    private PasswordFrameView passwordFrameView;
    /**
     * Starts visible or hidden as the layout sets it; openKeyBoards and closeKeyBoards only toggle
     * it between VISIBLE and GONE.
     */
    private LinearLayout keyLayout; //软键盘
    /**
     * Tapping this area hides the keypad through onClick.
     */
    private LinearLayout keyGoneLayout;
    private TranslateAnimation mShowAction; // 显示软键盘的事件
    private TranslateAnimation mHiddenAction; //隐藏软键盘的事件
    private TextView key_1; // 按键：数字1
    private TextView key_2; // 按键：数字2
    private TextView key_3; // 按键：数字3
    private TextView key_4; // 按键：数字4
    private TextView key_5; // 按键：数字5
    private TextView key_6; // 按键：数字6
    private TextView key_7; // 按键：数字7
    private TextView key_8; // 按键：数字8
    private TextView key_9; // 按键：数字9
    private TextView key_0; // 按键：数字0
    private TextView key_delete; // 按键：删除
    private TextView hintText; //提示文字

    /**
     * Digits are stored as one-character strings in typing order; onClick never lets it grow past
     * 6 entries.
     */
    private List<String> keyList; //存放键盘输入的密码

    /**
     * First password entry, read from the "password" intent extra; the second entry is compared
     * against its list.
     */
    private AlterPayPasswordBean alterPayPasswordBean;
    private RequestAlterPayPassword requestAlterPayPassword;
    private Gson gson;

    /**
     * One progress HUD is reused for the whole request, and each response path dismisses it with a
     * success or failure message.
     */
    private ZProgressHUD dialog;

    @Override
    protected int setContentView() {
        return R.layout.activity_alter_pay_password_3;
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
        keyList = new ArrayList<>();
        setStatusBarColor(R.color.transparent);
        actionbar.setTitleTxt("设置支付密码");
        // The caller must put an AlterPayPasswordBean under the "password" key, because the match
        // check calls getList on it.
        alterPayPasswordBean = (AlterPayPasswordBean) getIntent().getSerializableExtra("password");
        dialog = new ZProgressHUD(this);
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
        passwordFrameView.setListener(new PasswordFrameView.OnPasswordListener() {
            @Override
            public void onPasswordListener() {
                // The current keypad digits are wrapped in the same bean type, so both sides are
                // compared through the same getList result.
                AlterPayPasswordBean bean2 = new AlterPayPasswordBean(keyList);
                // Example: a first entry of 1,2,3,4,5,6 and a second of 1,2,3,4,5,7 fail this
                // check, so a toast is shown, nothing is sent and keyList keeps its digits.
                if(alterPayPasswordBean.getList().equals(bean2.getList())){
                    setPayPassword();
                }else{
                    ToastUtil.showShort("两次密码输入不一致");
                }
            }
        });
        passwordFrameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keypad only reopens when it is fully GONE, so tapping the frame while it is
                // open does not restart the slide-in animation.
                if(keyLayout.getVisibility() == View.GONE){
                    openKeyBoards();
                }
            }
        });
    }

    private void setPayPassword(){
        // The offline check happens before the HUD is shown, so no dialog is left open when there
        // is no network.
        if (!NetUtils.isConnected(this)) {
            ToastUtil.showShort("无网络连接");
        } else {
            dialog.setMessage("设置中...");
            dialog.show();
            // The user id comes from the logged-in user data in the AppConfig singleton.
            requestAlterPayPassword.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
            // The same keyList that passed the match check becomes the pay_passwd field of the
            // JSON body.
            requestAlterPayPassword.setPay_passwd(new AlterPayPasswordBean(keyList).getList());
            HttpUtil.post(this, API.UPDATE_USER_URL,gson.toJson(requestAlterPayPassword), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        LogUtil.e(new String(responseBody));
                        JSONObject object = new JSONObject(new String(responseBody));
                        // optInt returns 0 when "code" is missing, so a JSON reply without that
                        // key is handled as success.
                        int errcode = object.optInt("code");
                        if(errcode == 0){
                            dialog.dismissWithSuccess("设置成功");
                            // 200 is the result code that the get-code screen's onActivityResult
                            // checks for before it finishes.
                            setResult(200);
                            // The 500 ms delay keeps the success HUD on screen before the activity
                            // closes.
                            actionbar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },500);

                        }else{
                            dialog.dismissWithFailure("设置失败");
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is reported as a failed setting, the same
                        // as a non-zero code.
                        dialog.dismissWithFailure("设置失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Runs for HTTP error statuses as well as transport errors, and all of them
                    // show the same timeout message.
                    dialog.dismissWithFailure("连接超时");
                }
            });
        }
    }

    /**
     * 打开软键盘
     */
    private void openKeyBoards() {
        // The Y offset goes from 1.0 to 0.0 of the keypad's own height, so it slides up from just
        // below its final place over 500 ms.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        keyLayout.setAnimation(mShowAction);
        keyLayout.setVisibility(View.VISIBLE);
    }

    /*关闭软键盘*/
    private void closeKeyBoards() {
        // The Y offset goes from 0.0 to 1.0 of its own height, a slide downward, and the view is
        // set GONE in the same call.
        mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        keyLayout.setAnimation(mHiddenAction);
        keyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initRequestParams() {
        requestAlterPayPassword = new RequestAlterPayPassword();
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
        // Going back finishes without calling setResult, so the caller never receives the 200
        // success code.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.key_delete:
                // Delete on an empty list changes nothing in keyList, but cleanDot is still
                // called.
                if(keyList.size() > 0){
                    keyList.remove(keyList.size()-1);
                }
                passwordFrameView.cleanDot();
                break;
            case R.id.key_1:
                // Each digit key adds only while fewer than 6 digits are stored. For example,
                // after 1,2,3,4,5,6 a press of 7 leaves the list unchanged, although drawDot still
                // runs.
                if(keyList.size() < 6){
                    keyList.add("1");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_2:
                if(keyList.size() < 6){
                    keyList.add("2");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_3:
                if(keyList.size() < 6){
                    keyList.add("3");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_4:
                if(keyList.size() < 6){
                    keyList.add("4");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_5:
                if(keyList.size() < 6){
                    keyList.add("5");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_6:
                if(keyList.size() < 6){
                    keyList.add("6");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_7:
                if(keyList.size() < 6){
                    keyList.add("7");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_8:
                if(keyList.size() < 6){
                    keyList.add("8");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_9:
                if(keyList.size() < 6){
                    keyList.add("9");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_0:
                if(keyList.size() < 6){
                    keyList.add("0");
                }
                passwordFrameView.drawDot();
                break;
            case R.id.key_gone_layout:
                closeKeyBoards();
                break;
        }
    }
}

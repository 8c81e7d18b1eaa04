/*
 * Login screen: validates a phone number and a password, then posts them as JSON to the login
 * endpoint while a progress HUD is shown. A response whose "code" is 0 and whose parsed data is
 * present is stored in AppConfig as the current user. That path also sets the login flag, posts an
 * event on the default EventBus, sets result 200 and closes the screen half a second later. Other
 * codes, a JSON parse error or a transport failure dismiss the HUD with a matching failure
 * message. The action bar's right button opens registration and its left button closes the screen.
 */
package com.brameria.alliance.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.UserDataBean;
import com.brameria.alliance.bean.login.RequestLoginBean;
import com.brameria.alliance.bean.login.UserBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.KeyBoardUtils;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.StringUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.ClearEditText;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		Actionbar.ActionbarOnClickListener {
	private Actionbar actionbar;
	private ClearEditText phoneEdit, passwordEdit;
	private TextView forgetText;
	private Button loginBtn;
	/**
	 * One request bean is reused for every attempt; login() overwrites its password and telephone
	 * before each post.
	 */
	private RequestLoginBean requestLoginBean;
	private Gson gson;
	/**
	 * Filled by isPhone() and isPassword() during validation and read by login(), so validation
	 * has to run before a request is built.
	 */
	private String phone, password;
	private ZProgressHUD dialog;

	@Override
	protected int setContentView() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		baseFrameLayout.setState(3);
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		phoneEdit = (ClearEditText) findViewById(R.id.phone_edit);
		passwordEdit = (ClearEditText) findViewById(R.id.password_edit);
		forgetText = (TextView) findViewById(R.id.forget_password);
		loginBtn = (Button) findViewById(R.id.login_btn);
		setStatusBarColor(R.color.transparent);
		// A single HUD is created here and reused for every login attempt; each response path
		// dismisses it with a success or failure message.
		dialog = new ZProgressHUD(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes reach the activity and close the soft keyboard
		// before the default handling runs.
		KeyBoardUtils.closeKeybord(phoneEdit, LoginActivity.this);
		return super.onTouchEvent(event);
	}

	@Override
	protected void setListener() {
		forgetText.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		actionbar.setListener(this);
	}

	@Override
	protected void initRequestParams() {
		requestLoginBean = new RequestLoginBean();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password:// 忘记密码
			Bundle bu = new Bundle();
			// The reset screen is told which flow it serves through the "type" extra.
			bu.putInt("type", Constants.FORGET_PASSWORD);
			ActivitySkipUtil.skip(this, ForgetPasswordActivity.class,bu);
			break;
		case R.id.login_btn:// 登录按钮
			// The && short-circuits, so the password is only read and checked once the phone
			// passes, and at most one error toast appears per tap.
			if (isPhone() && isPassword()) {
				login();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		// The connectivity check comes before dialog.show(), so an offline tap only shows a toast
		// and leaves no HUD on screen.
		if (!NetUtils.isConnected(LoginActivity.this)) {
			ToastUtil.showShort("无网络连接");
			return;
		}
		dialog.setMessage("登录中...");
		dialog.show();
		requestLoginBean.setPassword(password);
		requestLoginBean.setTelephone(phone);
		HttpUtil.post(this, API.LOGIN_URL, gson.toJson(requestLoginBean), new AsyncHttpResponseHandler() {
		
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				LogUtil.e(new String(responseBody));
				int code;
				try {
					// optInt yields 0 when "code" is absent, so such a body goes on to full
					// parsing and the null checks below decide; a body that is not JSON throws and
					// lands in the catch.
					code = (new JSONObject(new String(responseBody))).optInt("code");
					if(code == 0){
						UserBean userBean = JSON.parseObject(new String(responseBody), UserBean.class);
						if (userBean!=null&&userBean.getData()!=null) {	
							dialog.dismissWithSuccess("登录成功");
							UserDataBean bean= userBean.getData();
							AppConfig.getInstance().setUserData(bean);
							AppConfig.getInstance().setIsLogin(true);
							// Subscribers on the default EventBus receive an event of type
							// LoginActivity as the login notification.
							EventBus.getDefault().post(new LoginActivity());
							setResult(200);
							// Finishing is delayed 500 ms through loginBtn's handler, so the
							// success message stays visible briefly before the activity closes.
							loginBtn.postDelayed(new Runnable() {
								@Override
								public void run() {
									LoginActivity.this.finish();
								}
							},500);
						}else{
							dialog.dismissWithFailure("账号或密码错误");
						}
					}else if(code == 1){
						dialog.dismissWithFailure("手机号码为空");
					}else if(code == 2){
						dialog.dismissWithFailure("密码为空");
					}else if(code == 3){
						dialog.dismissWithFailure("账号不存在");
					}else if(code == 4){
						dialog.dismissWithFailure("账号已屏蔽");
					}else if(code == 5){
						dialog.dismissWithFailure("密码错误");
					}else{
						dialog.dismissWithFailure("账号或密码错误");
					}
				} catch (JSONException e) {
					dialog.dismissWithFailure("账号或密码错误");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// Every non-success status or network error shows the same message, whatever its
				// cause.
				dialog.dismissWithFailure("连接超时");
			}
		});
	}

	/**
	 * 判断手机号
	 * 
	 * @return
	 */
	private boolean isPhone() {
		phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showShort("手机号不能为空");
			return false;
		}
		// Format checking is left to StringUtil.isPhone once emptiness has been ruled out.
		if (!StringUtil.isPhone(phone)) {
			ToastUtil.showShort("请输入正确的手机号");
			return false;
		}
		return true;
	}

	/**
	 * 判断密码
	 * 
	 * @return
	 */
	private boolean isPassword() {
		password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showShort("密码不能为空");
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void rightOnClickListener(View v) {
		// Registration is started without a request code, so this screen gets no result back from
		// it.
		ActivitySkipUtil.skip(this, RegisterActivity.class);
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}
}

/*
 * Collects a new password twice, checks that both entries match, and then either registers a new
 * account or resets a forgotten password, depending on the "type" intent extra. initView reads the
 * phone, invite code and name from the launching intent. Each click on the reset button runs
 * isPassword, which stores the checked text in password_1. register or reset then fills the shared
 * request bean, posts it as JSON through HttpUtil, and turns the response's numeric "code" into a
 * progress dialog message. On code 0 both paths set result 200 and close the screen after a 500 ms
 * delay.
 */
package com.brameria.alliance.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.login.RegisterBean;
import com.brameria.alliance.bean.login.RequestResetPasswordBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.ClearEditText;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 * @ClassName ResetPasswordActivity 
 */
public class ResetPasswordActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {

	private Actionbar actionbar;
	private ClearEditText passwordEdit_1, passwordEdit_2;
	private Button resetBtn;

	private ZProgressHUD dialog;
	private RequestResetPasswordBean requestResetPasswordBean;
	private Gson gson;
	/**
	 * phone, inviteCode and name come from intent extras in initView, while password_1 and
	 * password_2 are read again from the edit fields by isPassword on every click.
	 */
	private String inviteCode, phone, password_1, password_2, name;
	/**
	 * type is 0 when the intent has no "type" extra; onClick compares it with
	 * Constants.REGISTER_PASSWORD and treats every other value as a password reset.
	 */
	private int type;

	@Override
	protected int setContentView() {
		return R.layout.activity_reset_password;
	}

	@Override
	protected void initView() {
		this.baseFrameLayout.setState(3);
		this.actionbar = (Actionbar) this.findViewById(R.id.title_bar);

		this.passwordEdit_1 = (ClearEditText) this.findViewById(R.id.reset_password_edit_1);
		this.passwordEdit_2 = (ClearEditText) this.findViewById(R.id.reset_password_edit_2);

		this.resetBtn = (Button) this.findViewById(R.id.reset_btn);
		this.setStatusBarColor(R.color.transparent);

		dialog = new ZProgressHUD(this);

		type = this.getIntent().getIntExtra("type", 0);
		inviteCode = this.getIntent().getStringExtra("invCode");
		phone = this.getIntent().getStringExtra("phone");
		name = this.getIntent().getStringExtra("name");

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		this.actionbar.setListener(this);
		this.resetBtn.setOnClickListener(this);
	}

	@Override
	protected void initRequestParams() {
		// One bean and one Gson serve both request paths, so they must exist before register or
		// reset runs.
		this.requestResetPasswordBean = new RequestResetPasswordBean();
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
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_btn:
			// isPassword must pass first because it fills password_1, the value that register and
			// reset send.
			if (isPassword()) {
				if (type == Constants.REGISTER_PASSWORD) {
					// 注册
					register();
				} else {
					// 忘记密码
					reset();
				}
			}
			break;
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		if (!NetUtils.isConnected(this)) {
			ToastUtil.showShort("无网络连接");
		} else {
			dialog.setMessage("注册中...");
			dialog.show();

			requestResetPasswordBean.setTelephone(phone);
			requestResetPasswordBean.setPassword(password_1);
			// Only the register path sets the invite code and nickname; reset sends just the
			// password and telephone.
			requestResetPasswordBean.setVisit_code(inviteCode);
			requestResetPasswordBean.setNick_name(name);

			HttpUtil.post(this, API.REGISTER_URL, gson.toJson(requestResetPasswordBean), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						LogUtil.e(new String(responseBody));
						// optInt yields 0 when "code" is absent, so only a body that is not valid
						// JSON reaches the JSONException branch. Codes 1 to 5 map to specific
						// messages and any other value shows a generic failure.
						int code = new JSONObject(new String(responseBody)).optInt("code");
						if (code == 0) {
							RegisterBean registerBean = JSON.parseObject(new String(responseBody), RegisterBean.class);
							if (registerBean != null) {// 注册成功
								dialog.dismissWithSuccess("注册成功");

								// Result 200 tells the caller the account was created, and the 500
								// ms postDelayed keeps the screen open briefly while the success
								// dialog is visible.
								setResult(200);
								resetBtn.postDelayed(new Runnable() {

									@Override
									public void run() {
										finish();
									}
								}, 500);
							}
						} else if (code == 1) {
							dialog.dismissWithFailure("手机号为空");
						} else if (code == 2) {
							dialog.dismissWithFailure("密码为空");
						} else if (code == 3) {
							dialog.dismissWithFailure("姓名为空");
						} else if (code == 4) {
							dialog.dismissWithFailure("邀请码无效");
						} else if (code == 5) {
							dialog.dismissWithFailure("账号已注册");
						} else {
							dialog.dismissWithFailure("注册失败");
						}
					} catch (JSONException e) {
						dialog.dismissWithFailure("注册失败");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Every HTTP failure, whatever its status code or error, is shown as a
					// connection timeout.
					dialog.dismissWithFailure("连接超时");
				}
			});
		}
	}

	/**
	 * 重置密码
	 */
	private void reset() {
		if (!NetUtils.isConnected(this)) {
			ToastUtil.showShort("无网络连接");
		} else {
			dialog.setMessage("重置密码中...");
			dialog.show();

			requestResetPasswordBean.setPassword(password_1);
			requestResetPasswordBean.setTelephone(phone);

			HttpUtil.post(this, API.FORGET_PASSWORD_URL, gson.toJson(requestResetPasswordBean), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						LogUtil.e(new String(responseBody));
						// Same decoding as register, but only codes 1 and 2 have their own
						// messages; any other non-zero code shows the generic reset failure.
						int code = new JSONObject(new String(responseBody)).optInt("code");
						if (code == 0) {// 重置密码成功
							dialog.dismissWithSuccess("重置密码成功");

							setResult(200);
							resetBtn.postDelayed(new Runnable() {

								@Override
								public void run() {
									finish();
								}
							}, 500);
						} else if (code == 1) {
							dialog.dismissWithFailure("手机号为空");
						} else if (code == 2) {
							dialog.dismissWithFailure("密码为空");
						} else {
							dialog.dismissWithFailure("重置密码失败");
						}
					} catch (JSONException e) {
						dialog.dismissWithFailure("重置密码失败");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					dialog.dismissWithFailure("连接超时");
				}
			});
		}
	}

	/**
	 * 密码验证
	 */
	private boolean isPassword() {
		boolean isPassword = false;
		// Both fields are re-read on each call, so the password that is sent always matches the
		// latest text.
		password_1 = this.passwordEdit_1.getText().toString();
		password_2 = this.passwordEdit_2.getText().toString();
		// Checks run in order: empty password, then empty confirmation, then mismatch. For example
		// "abc" and "abd" pass the first two checks and fail the third. The comparison is exact
		// and case-sensitive, with no trimming.
		if (TextUtils.isEmpty(password_1)) {
			ToastUtil.showShort("密码不能为空");
		} else if (TextUtils.isEmpty(password_2)) {
			ToastUtil.showShort("确认密码不能为空");
		} else if (!password_1.equals(password_2)) {
			ToastUtil.showShort("两次密码输入不一致");
		} else {
			isPassword = true;
		}
		return isPassword;
	}
}

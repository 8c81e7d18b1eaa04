/*
 * Registration first step: the user requests a verification code for a phone number, then submits
 * that code with a name and an invite code for server validation. Requesting a code locks the
 * phone field and the button and starts a 60-second TimeCount whose ticks show the remaining
 * seconds. The shared isGetCode flag marks that a request is outstanding; the countdown's end or a
 * failed request clears it and re-enables the inputs. When validation returns code 0, the phone,
 * name, invite code and register type go in a Bundle to ResetPasswordActivity, which is started
 * for result with request code 1. A result of 200 from it closes this screen too.
 */
package com.brameria.alliance.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.brameria.alliance.bean.login.GetCodeBean;
import com.brameria.alliance.bean.login.RequestGetCodeBean;
import com.brameria.alliance.bean.login.RequestValidateCodeBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.KeyBoardUtils;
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

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {
	private Actionbar actionbar;
	private TextView getInviteCodeText;
	private ClearEditText phoneEdit, codeEdit,inviteEdit,nameEdit;
	private Button nextBtn, getCodeBtn;
	/**
	 * True from a code request until the countdown ends or the request fails; isCode() rejects
	 * submission while false, so a code can only be submitted inside that 60-second window.
	 */
	private boolean isGetCode = false;
	/**
	 * Created once in initView and restarted for each code request; it is cancelled again in
	 * onDestroy.
	 */
	private TimeCount tc;
	private RequestGetCodeBean requestGetCodeBean;
	private String phone;
	private Gson gson;
	private RequestValidateCodeBean validateCodeBean;
	/**
	 * Captured by isCode() and isName() and read by validateCode() and the Bundle sent on success.
	 */
	private String code,inviteCode,name;
	private ZProgressHUD dialog;

	@Override
	protected int setContentView() {
		return R.layout.activity_register;
	}

	@Override
	protected void initView() {
		baseFrameLayout.setState(3);
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		phoneEdit = (ClearEditText) findViewById(R.id.phone_edit);
		codeEdit = (ClearEditText) findViewById(R.id.code_edit);
		inviteEdit = (ClearEditText) findViewById(R.id.invite_edit);
		nameEdit = (ClearEditText) findViewById(R.id.name_edit);
		getInviteCodeText = (TextView) findViewById(R.id.get_invite_code);
		nextBtn = (Button) findViewById(R.id.next_btn);
		getCodeBtn = (Button) findViewById(R.id.get_code_btn);
		// setFlags replaces the paint's existing flags, leaving only the underline on the
		// invite-code link.
		getInviteCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		setStatusBarColor(R.color.transparent);
		// 60000 ms in total with a 1000 ms interval gives roughly one tick per second for a
		// minute.
		tc = new TimeCount(60000, 1000);
		dialog = new ZProgressHUD(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		getInviteCodeText.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	@Override
	protected void initRequestParams() {
		requestGetCodeBean = new RequestGetCodeBean();
		gson = new Gson();
		validateCodeBean = new RequestValidateCodeBean();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code_btn:// 获取验证码
			if (isPhone()) {
				isGetCode = true;
				// The phone field and the button stay locked until onFinish or a failure branch in
				// getCode unlocks them, so the number shown is the one the code was sent to.
				phoneEdit.setFocusable(false);
				getCodeBtn.setEnabled(false);
				phoneEdit.setEnabled(false);
				// The countdown starts before the request is sent; getCode cancels and resets it
				// if there is no network or the request fails.
				tc.start();
				getCode();
			}
			break;
		case R.id.get_invite_code://获取邀请码
			 ActivitySkipUtil.skip(this, GetInviteCodeActivity.class);
			break;
		case R.id.next_btn:// 下一步
			// Short-circuit order means the code, invite code and name are only read once the
			// phone is valid, and only the first failing check shows a toast.
			if (isPhone() && isCode() && isName()) {
				validateCode();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		if(!NetUtils.isConnected(RegisterActivity.this)){
			ToastUtil.showShort("无网络连接");
			// cancel() stops the ticks but does not invoke onFinish, so it is called explicitly to
			// clear isGetCode and unlock the controls.
			tc.cancel();
			tc.onFinish();
			return;
		}
		requestGetCodeBean.setTelephone(phone);
		requestGetCodeBean.setType(Constants.REGISTER_PASSWORD);
		HttpUtil.post(this, API.GET_CODE_URL, gson.toJson(requestGetCodeBean),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						int code;
						try {
							// A body without "code" reads as 0 and is treated as sent; non-JSON
							// bodies throw into the catch.
							code = (new JSONObject(new String(responseBody))).optInt("code");
							// On success the countdown keeps running and the inputs stay locked
							// until it finishes.
							if(code == 0){
								// 验证码已发送，不写入日志
							}else if(code == 1){
								ToastUtil.showShort("手机号为空");
								// These branches reset the same state onFinish would, inline
								// instead of through the timer.
								tc.cancel();
								isGetCode = false;
								getCodeBtn.setEnabled(true);
								getCodeBtn.setText("获取验证码");
								phoneEdit.setEnabled(true);
								phoneEdit.setFocusableInTouchMode(true);
							}else{
								ToastUtil.showShort("获取验证码失败");
								tc.cancel();
								isGetCode = false;
								getCodeBtn.setEnabled(true);
								getCodeBtn.setText("获取验证码");
								phoneEdit.setEnabled(true);
								phoneEdit.setFocusableInTouchMode(true);
							}
							
						} catch (JSONException e) {
							ToastUtil.showShort("获取验证码失败");
							tc.cancel();
							tc.onFinish();
							e.printStackTrace();
						}
						
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.showShort("连接超时");
						tc.cancel();
						tc.onFinish();
					}
		});
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		KeyBoardUtils.closeKeybord(phoneEdit, RegisterActivity.this);
		return super.onTouchEvent(event);
	}

	/**
	 * 验证验证码
	 */
	private void validateCode() {
		if(!NetUtils.isConnected(RegisterActivity.this)){
			ToastUtil.showShort("无网络连接");
			return;
		}
		validateCodeBean.setType(Constants.REGISTER_PASSWORD);
		validateCodeBean.setTelephone(phone);
		// code here is the field captured from codeEdit in isCode(); the local int code inside the
		// handler below shadows it.
		validateCodeBean.setActive_code(code);
		HttpUtil.post(this, API.VALIDATE_CODE_URL, gson.toJson(validateCodeBean),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						int code;
						try {
							code = (new JSONObject(new String(responseBody))).optInt("code");
							if(code == 0){
								GetCodeBean bean = JSON.parseObject(new String(responseBody),GetCodeBean.class);
								// Only non-null parsing is required; nothing from the parsed bean
								// is used in the Bundle.
								if (bean!=null) {
									Bundle b = new Bundle();
									b.putInt("type", Constants.REGISTER_PASSWORD);//1是注册
									b.putString("invCode", inviteCode);//邀请码
									b.putString("phone", phone);//手机号
									b.putString("name", name);//姓名
									// Request code 1 is the one onActivityResult checks to close
									// this screen.
									ActivitySkipUtil.skipForResult(RegisterActivity.this, ResetPasswordActivity.class, b, 1);
								}
							}else if(code == 1){
								ToastUtil.showShort("手机号为空");
							}else if(code == 2){
								ToastUtil.showShort("验证码为空");
							}else if(code == 3){
								ToastUtil.showShort("验证码无效");
							}else{
								ToastUtil.showShort("验证码错误");
							}
						} catch (JSONException e) {
							ToastUtil.showShort("验证码错误");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.showShort("连接超时");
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
		if (!StringUtil.isPhone(phone)) {
			ToastUtil.showShort("请输入正确的手机号码");
			return false;
		}
		return true;
	}

	/**
	 * 判断邀请码和验证码
	 * 
	 * @return
	 */
	private boolean isCode() {
		// The invite code is read here but not checked, so an empty value is passed on as is.
		inviteCode = inviteEdit.getText().toString();
		code = codeEdit.getText().toString();
		// The request flag is checked before the code's emptiness, so a user who never requested a
		// code sees that message first.
		if (!isGetCode) {
			ToastUtil.showShort("请先获取验证码");
			return false;
		}
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showShort("验证码不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 判断姓名
	 * 
	 * @return
	 */
	private boolean isName() {
		name = nameEdit.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showShort("姓名不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 验证码倒计时
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Runs both when the minute expires and when getCode calls it after cancel(); it clears
		 * the flag and unlocks the phone field and button.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			isGetCode = false;
			getCodeBtn.setEnabled(true);
			phoneEdit.setEnabled(true);
			phoneEdit.setFocusableInTouchMode(true);
			getCodeBtn.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, for example 59500 ms shows "还剩59秒".
			getCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 200 from the reset screen started with request code 1 closes
		// registration; any other result leaves it open.
		if (requestCode == 1 && resultCode == 200) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from updating the button after the activity is gone.
		tc.cancel();
	}
}

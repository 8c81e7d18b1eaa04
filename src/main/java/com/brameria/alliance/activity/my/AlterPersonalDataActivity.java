/*
 * Edits one profile field (nickname, email or address), chosen by the "type" intent extra, with
 * the current value prefilled from the "content" extra. Pressing the action bar's right button
 * validates the text in isContent. updateUserData then puts the text and the stored user id into
 * the bean that matches the type and posts it as JSON to the update endpoint. A response code of 0
 * sets result 200 and closes the screen at once; anything else shows a toast and leaves the screen
 * open for another try.
 */
package com.brameria.alliance.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.RequestAlterAddressBean;
import com.brameria.alliance.bean.my.RequestAlterEmailBean;
import com.brameria.alliance.bean.my.RequestAlterNicknameBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.StringUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息（姓名、邮箱、地址）
 * @ClassName AlterPersonalDataActivity 
 */
public class AlterPersonalDataActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener {

	private Actionbar actionbar;
	private EditText editText;
	private RequestAlterNicknameBean requestAlterNicknameBean;
	private RequestAlterEmailBean requestAlterEmailBean;
	private RequestAlterAddressBean requestAlterAddressBean;
	private Gson gson;
	private String oldContent, content;
	private int type;

	@Override
	protected int setContentView() {
		return R.layout.activity_alter_personal_date;
	}

	@Override
	protected void initView() {
		this.baseFrameLayout.setState(3);
		this.actionbar = (Actionbar) this.findViewById(R.id.title_bar);
		this.editText = (EditText) this.findViewById(R.id.edit);
		this.oldContent = this.getIntent().getStringExtra("content");
		// type defaults to -1. Any value other than ALTER_NICKNAME or ALTER_EMAIL, including that
		// default, is handled as an address edit in the title, the validation messages and the
		// request.
		this.type = this.getIntent().getIntExtra("type", -1);
		this.setStatusBarColor(R.color.transparent);

		if (type == Constants.ALTER_NICKNAME) {
			this.actionbar.setTitleTxt("修改姓名");
		} else if (type == Constants.ALTER_EMAIL) {
			this.actionbar.setTitleTxt("修改邮箱");
		} else {
			this.actionbar.setTitleTxt("修改地址");
		}

		this.editText.setText(oldContent);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		this.actionbar.setListener(this);
	}

	@Override
	protected void initRequestParams() {
		// All three beans are built up front, but updateUserData sends only the one that matches
		// type.
		this.requestAlterNicknameBean = new RequestAlterNicknameBean();
		this.requestAlterEmailBean = new RequestAlterEmailBean();
		this.requestAlterAddressBean = new RequestAlterAddressBean();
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
		// Nothing is sent unless isContent passes, and isContent also stores the text that
		// updateUserData reads.
		if (isContent()) {
			updateUserData();
		}
	}

	@Override
	public void leftOnClickListener(View v) {
		this.finish();
	}

	/**
	 * 输入内容验证
	 */
	private boolean isContent() {
		boolean isContent = false;

		// The text is kept in a field so that updateUserData sends exactly the string that was
		// just validated.
		content = this.editText.getText().toString();

		if (TextUtils.isEmpty(content)) {
			if (type == Constants.ALTER_NICKNAME) {
				ToastUtil.showShort("昵称不能为空");
			} else if (type == Constants.ALTER_EMAIL) {
				ToastUtil.showShort("邮箱不能为空");
			} else {
				ToastUtil.showShort("地址不能为空");
			}
		} else if (type == Constants.ALTER_EMAIL && !StringUtil.isEmail(content)) {
			ToastUtil.showShort("请输入正确的邮箱地址");
		} else {
			isContent = true;
		}

		return isContent;
	}

	/**
	 * 修改个人信息
	 */
	private void updateUserData() {
		// bean is typed as Object so that a single gson.toJson call can serialize whichever
		// request bean the type selects.
		Object bean = null;
		if (type == Constants.ALTER_NICKNAME) {// 修改姓名
			this.requestAlterNicknameBean.setNick_name(content);
			// The user id is read from AppConfig's stored user data at send time, so it must
			// already be loaded when this screen saves.
			this.requestAlterNicknameBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
			bean = requestAlterNicknameBean;
		} else if (type == Constants.ALTER_EMAIL) {// 修改邮箱
			this.requestAlterEmailBean.setEmail(content);
			this.requestAlterEmailBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
			bean = requestAlterEmailBean;
		} else {// 修改地址
			this.requestAlterAddressBean.setAddress(content);
			this.requestAlterAddressBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
			bean = requestAlterAddressBean;
		}

		LogUtil.e("params:" + gson.toJson(bean));
		HttpUtil.post(this, API.UPDATE_USER_URL, gson.toJson(bean), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.e(new String(responseBody));
					// optInt gives 0 when "code" is missing, and a body that is not JSON falls
					// into the catch and shows the same failure toast.
					int code = new JSONObject(new String(responseBody)).optInt("code");
					if (code == 0) {
						setResult(200);
						// No progress dialog is shown here, and the screen finishes immediately,
						// with no delay, once result 200 is set.
						finish();
					} else {
						ToastUtil.showShort("修改失败");
					}
				} catch (JSONException e) {
					ToastUtil.showShort("修改失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Every failure, whatever its status code, is reported as a connection timeout,
				// and the user can press save again.
				ToastUtil.showShort("连接超时");
			}
		});
	}
}

/*
 * Lets the user add a bank card by entering its number. onClick checks the number's format and the
 * network first. verifyBank then looks the number up with a keyed GET request. A valid answer
 * opens WriteBankMessageActivity with the bank name, card type and number, started for a result. A
 * 200 result from that screen is passed back to this screen's caller, and both screens close.
 */
package com.brameria.alliance.activity.my.wallet.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * 添加银行卡：输入卡号，查询所属银行后填写持卡人信息
 */
public class AddBankCardActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {
	/**
	 * Request code for WriteBankMessageActivity, checked in onActivityResult.
	 */
	private static final int WRITE_MESSAGE = 1;
	/**
	 * One client is shared by every instance of this screen. verifyBank clears its headers before
	 * each query, so the apikey header is set once instead of piling up on repeated taps.
	 */
	private static final AsyncHttpClient bankClient = new AsyncHttpClient();
	private Actionbar actionbar;
	private EditText bankNumEdit;
	private Button nextBtn;
	private ZProgressHUD dialog;

	@Override
	protected int setContentView() {
		return R.layout.activity_add_bank_card;
	}

	@Override
	protected void initView() {
		baseFrameLayout.setState(3);
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		bankNumEdit = (EditText) findViewById(R.id.input_bank_num_edit);
		nextBtn = (Button) findViewById(R.id.next_btn);
		setStatusBarColor(R.color.transparent);
		dialog = new ZProgressHUD(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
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
	public void rightOnClickListener(View v) {

	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.next_btn) {
			return;
		}
		String bankNum = bankNumEdit.getText().toString().trim();
		// The checks run in order: empty, then 15 to 19 digits only, then connectivity. For
		// example, "6222 0000" keeps its inner space after trim and fails the digit check.
		if (TextUtils.isEmpty(bankNum)) {
			ToastUtil.showShort("请输入银行卡号");
		} else if (!bankNum.matches("\\d{15,19}")) {
			ToastUtil.showShort("请输入正确的银行卡号");
		} else if (!NetUtils.isConnected(this)) {
			ToastUtil.showShort("无网络连接");
		} else {
			verifyBank(bankNum);
		}
	}

	private void verifyBank(final String bankNum) {
		dialog.setMessage("正在查询银行卡...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("cardnum", bankNum);
		bankClient.removeAllHeaders();
		bankClient.addHeader("apikey", Constants.BANK_KEY);
		bankClient.get(this, API.VERIFY_BANK_URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				JSONObject object = null;
				try {
					LogUtil.e(new String(responseBody));
					object = JSON.parseObject(new String(responseBody));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// object is null when the body is not JSON. A JSON answer without status 1 or
				// without a data object shows the server's msg, or the fixed text when msg is
				// empty.
				if (object == null) {
					dialog.dismissWithFailure("卡号无效");
				} else if (object.getIntValue("status") != 1 || object.getJSONObject("data") == null) {
					String msg = object.getString("msg");
					dialog.dismissWithFailure(TextUtils.isEmpty(msg) ? "卡号无效" : msg);
				} else {
					dialog.dismiss();
					JSONObject data = object.getJSONObject("data");
					Bundle bundle = new Bundle();
					// The lookup fields bankname and cardtype become bankName and bankType for the
					// next screen, and the entered number goes along under bankNum.
					bundle.putString("bankName", data.getString("bankname"));
					bundle.putString("bankNum", bankNum);
					bundle.putString("bankType", data.getString("cardtype"));
					ActivitySkipUtil.skipForResult(AddBankCardActivity.this, WriteBankMessageActivity.class, bundle, WRITE_MESSAGE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismissWithFailure("连接超时");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 200 result from the details screen is passed straight up, so this screen's caller also
		// sees 200 and both screens close together.
		if (requestCode == WRITE_MESSAGE && resultCode == 200) {
			setResult(200);
			finish();
		}
	}
}

/*
 * Runs the last step of a withdrawal: the user types a six-digit pay password on an on-screen
 * keypad, the server checks it, and only then is the withdraw request sent. Digit and delete taps
 * edit keyList and the dots in PasswordFrameView. When the frame reports the password complete,
 * validatePayPassword posts it. A code-0 reply chains into withdraw, and a successful withdraw
 * ends in withdrawSuccess. The same progress dialog stays up across both requests. The keypad can
 * be slid out of view and brought back by tapping the password frame.
 */
package com.brameria.alliance.activity.my.wallet;

import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.wallet.RequestWithdrawBean;
import com.brameria.alliance.bean.my.wallet.manger.AlterPayPasswordBean;
import com.brameria.alliance.bean.my.wallet.manger.RequestValidateBean;
import com.brameria.alliance.util.ActivitySkipUtil;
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

import org.simple.eventbus.EventBus;

/**
 * 提现的支付密码界面：先验证支付密码，再提交提现
 */
public class WithdrawDepositPayPasswordActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {
	/**
	 * The index in this array is the digit that key types: onClick turns a tap on KEY_IDS[i] into
	 * the string of i, so reordering the ids changes which digit each key enters.
	 */
	private static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
			R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
	private Actionbar actionbar;
	private PasswordFrameView passwordFrameView;
	private TextView keyDelete, moneyText;
	private LinearLayout keyLayout, keyGoneLayout;
	/**
	 * Holds the digits typed so far, at most six, one string each. It is cleared after a rejected
	 * password and handed to AlterPayPasswordBean to build the request value.
	 */
	private List<String> keyList;
	private ZProgressHUD dialog;
	private RequestValidateBean requestValidateBean;
	private RequestWithdrawBean requestWithdrawBean;
	private Gson gson;
	private String cardName, cardNum, money;

	@Override
	protected int setContentView() {
		return R.layout.activity_withdraw_deposit_pay_password;
	}

	@Override
	protected void initView() {
		baseFrameLayout.setState(3);
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		keyDelete = (TextView) findViewById(R.id.key_delete);
		keyLayout = (LinearLayout) findViewById(R.id.key_layout);
		keyGoneLayout = (LinearLayout) findViewById(R.id.key_gone_layout);
		passwordFrameView = (PasswordFrameView) findViewById(R.id.password_frame);
		moneyText = (TextView) findViewById(R.id.bank_money_text);
		setStatusBarColor(R.color.transparent);
		keyList = new ArrayList<String>();
		dialog = new ZProgressHUD(this);
		// Card name, card number and amount are read as strings from the launching intent. They
		// are sent unchanged in the withdraw request and passed on to WaitMoneyActivity.
		cardName = getIntent().getStringExtra("cardName");
		cardNum = getIntent().getStringExtra("cardNum");
		money = getIntent().getStringExtra("money");
		moneyText.setText("提现到" + cardName + "  金额：" + money + "元");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		for (int id : KEY_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		keyDelete.setOnClickListener(this);
		keyGoneLayout.setOnClickListener(this);
		// The frame calls back when it treats the password as complete, and this callback is the
		// only place in this screen that starts validation.
		passwordFrameView.setListener(new PasswordFrameView.OnPasswordListener() {

			@Override
			public void onPasswordListener() {
				validatePayPassword();
			}
		});
		// Tapping the frame brings the keypad back only if it was slid away through
		// key_gone_layout.
		passwordFrameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (keyLayout.getVisibility() == View.GONE) {
					moveKeyBoards(1f, 0f, View.VISIBLE);
				}
			}
		});
	}

	/**
	 * A missing connection stops here before the dialog opens, so nothing is sent and the typed
	 * digits stay in place.
	 */
	private void validatePayPassword() {
		if (!NetUtils.isConnected(this)) {
			ToastUtil.showShort("无网络连接");
			return;
		}
		dialog.setMessage("正在验证密码...");
		dialog.show();
		// requestValidateBean and gson are built in initRequestParams, which BaseActivity runs
		// before setListener, so they exist before any key can be tapped.
		requestValidateBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
		requestValidateBean.setPay_passwd(new AlterPayPasswordBean(keyList).getList());
		HttpUtil.post(this, API.VALIDATE_PAY_PASSWORD_URL, gson.toJson(requestValidateBean), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] resData) {
				// A body that fails to parse is handled like a wrong password: the catch falls
				// through to clearing the digits and dots so the user types all six again.
				try {
					if (JSON.parseObject(new String(resData)).getIntValue("code") == 0) {
						withdraw();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				keyList.clear();
				passwordFrameView.cleanAllDot();
				dialog.dismissWithFailure("密码错误");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismissWithFailure("连接超时");
			}
		});
	}

	/**
	 * There is no show() here: the dialog opened in validatePayPassword is still visible, and only
	 * its message changes.
	 */
	private void withdraw() {
		dialog.setMessage("提现中...");
		requestWithdrawBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
		requestWithdrawBean.setCard_number(cardNum);
		requestWithdrawBean.setWithdraew_money(money);
		requestWithdrawBean.setAttribution(cardName);
		HttpUtil.post(this, API.WITHDRAW_DEPOSIT_URL, gson.toJson(requestWithdrawBean), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] resData) {
				// code starts at -1 so an unparsable body reaches the generic failure branch.
				// Codes other than 0, 1, 2 and 4 (for example 3) also end there.
				int code = -1;
				try {
					LogUtil.e(new String(resData));
					code = JSON.parseObject(new String(resData)).getIntValue("code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (code == 0) {
					dialog.dismiss();
					withdrawSuccess();
				} else if (code == 1) {
					dialog.dismissWithFailure("余额不足");
				} else if (code == 2) {
					dialog.dismissWithFailure("提现金额有误");
				} else if (code == 4) {
					dialog.dismissWithFailure("银行卡不存在");
				} else {
					dialog.dismissWithFailure("提现失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismissWithFailure("连接超时");
			}
		});
	}

	/**
	 * Posts a WalletActivity instance as an event on the default bus and opens WaitMoneyActivity
	 * with the same three extras. It then returns result 200 to the caller before closing.
	 */
	private void withdrawSuccess() {
		EventBus.getDefault().post(new WalletActivity());
		Bundle bundle = new Bundle();
		bundle.putString("cardName", cardName);
		bundle.putString("cardNum", cardNum);
		bundle.putString("money", money);
		ActivitySkipUtil.skip(this, WaitMoneyActivity.class, bundle);
		setResult(200);
		finish();
	}

	/**
	 * The offsets are fractions of the keypad's own height. 0 to 1 slides it down out of view and
	 * then hides it; 1 to 0 slides it up from below while showing it. Each slide lasts 500 ms.
	 */
	private void moveKeyBoards(float fromY, float toY, int visibility) {
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, fromY,
				TranslateAnimation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		keyLayout.setAnimation(animation);
		keyLayout.setVisibility(visibility);
	}

	@Override
	protected void initRequestParams() {
		requestValidateBean = new RequestValidateBean();
		requestWithdrawBean = new RequestWithdrawBean();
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
	public void rightOnClickListener(View view) {

	}

	@Override
	public void leftOnClickListener(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.key_gone_layout) {
			moveKeyBoards(0f, 1f, View.GONE);
		} else if (v.getId() == R.id.key_delete) {
			// Delete on an empty list leaves the list empty but still asks the frame to clear a
			// dot.
			if (keyList.size() > 0) {
				keyList.remove(keyList.size() - 1);
			}
			passwordFrameView.cleanDot();
		} else {
			for (int i = 0; i < KEY_IDS.length; i++) {
				if (v.getId() == KEY_IDS[i]) {
					// Digits past the sixth are not stored, though drawDot is still called for
					// them.
					if (keyList.size() < 6) {
						keyList.add(String.valueOf(i));
					}
					passwordFrameView.drawDot();
				}
			}
		}
	}
}

/*
 * Shows whether the signed-in user is a VIP and starts a VIP purchase. initVip reads remain_day
 * from the cached user data to choose the label, the days-left text and which of the two pay
 * buttons is visible. Either button posts a create-order request. On success it opens
 * PayVipActivity with the returned PayOrderBean under the "bean" key. The screen also listens on
 * the default EventBus for VipActivity-typed events and re-runs initVip when one arrives.
 */
package com.brameria.alliance.activity.my.vip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.pay.PayOrderBean;
import com.brameria.alliance.bean.pay.RequestVipOrderBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 会员中心
 */
public class VipActivity extends BaseActivity implements
		Actionbar.ActionbarOnClickListener, View.OnClickListener {

	private Actionbar actionbar;
	private Button payBtn_1, payBtn_2;
	private TextView vipText, timeText;

	private ZProgressHUD dialog;

	private RequestVipOrderBean requestVipOrderBean;

	private Gson gson;

	@Override
	protected int setContentView() {
		return R.layout.activity_vip;
	}

	@Override
	protected void initView() {
		// Content is shown at once, because nothing on this screen waits for a network load.
		baseFrameLayout.setState(3);
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		vipText = (TextView) findViewById(R.id.vip_text);
		timeText = (TextView) findViewById(R.id.time_text);
		payBtn_1 = (Button) findViewById(R.id.pay_btn_1);
		payBtn_2 = (Button) findViewById(R.id.pay_btn_2);
		setStatusBarColor(R.color.transparent);
		dialog = new ZProgressHUD(this);

		EventBus.getDefault().register(this);
	}

	/**
	 * A positive day count means VIP. For example, "15" shows "VIP", the text "(剩余15天)" and
	 * payBtn_2. An empty value or "0" shows the regular-member label, payBtn_1, and hides the time
	 * text.
	 */
	private void initVip() {
		if (!TextUtils.isEmpty(AppConfig.getInstance().getUserData()
				.getRemain_day())
				&& Integer
						.parseInt(AppConfig.getInstance().getUserData().getRemain_day()) > 0) {
			vipText.setText("VIP");
			timeText.setVisibility(View.VISIBLE);
			timeText.setText("(剩余"
					+ AppConfig.getInstance().getUserData().getRemain_day()
					+ "天)");
			payBtn_1.setVisibility(View.GONE);
			payBtn_2.setVisibility(View.VISIBLE);
		} else {
			vipText.setText("普通会员");
			payBtn_1.setVisibility(View.VISIBLE);
			payBtn_2.setVisibility(View.GONE);
			timeText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {

		initVip();

	}

	/**
	 * Re-reads the cached user data when a VipActivity-typed event is posted, the same event that
	 * makes PayVipActivity finish.
	 */
	@Subscriber
	public void refreshVip(VipActivity vipActivity) {
		initVip();
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		payBtn_1.setOnClickListener(this);
		payBtn_2.setOnClickListener(this);
	}

	@Override
	protected void initRequestParams() {
		requestVipOrderBean = new RequestVipOrderBean();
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
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_btn_1:
		// Both buttons do the same thing, so showing one or the other only changes which one the
		// user sees.
		case R.id.pay_btn_2:
			createVipOrder();
			break;
		}
	}

	/**
	 * Checks the network before the progress dialog is shown, so an offline tap leaves only a
	 * toast and no dialog open.
	 */
	private void createVipOrder() {
		if (!NetUtils.isConnected(this)) {
			ToastUtil.showShort("无网络连接");
			return;
		} else {
			dialog.setMessage("生成订单中...");
			dialog.show();
		}

		// Built once in initRequestParams. Each order request overwrites user_id and telephone
		// from AppConfig.
		requestVipOrderBean.setUser_id(AppConfig.getInstance().getUserData()
				.getUser_id());
		requestVipOrderBean.setTelephone(AppConfig.getInstance().getUserData()
				.getTelephone());

		HttpUtil.post(this, API.CREATE_VIP_ORDER_URL,
				gson.toJson(requestVipOrderBean), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resultByte) {
						try {

							LogUtil.e(new String(resultByte));
							JSONObject jsonobject = new JSONObject(new String(
									resultByte));
							int code = jsonobject.optInt("code");

							if (code == 0) {
								// 获取订单
								PayOrderBean vipOrderBean = JSON.parseObject(
										new String(resultByte),
										PayOrderBean.class);
								// The dialog is dismissed before the payment screen opens, and the
								// order is passed on under "bean", the key PayVipActivity reads.
								if (vipOrderBean != null
										&& vipOrderBean.getData() != null) {

									dialog.dismiss();

									Bundle bundle = new Bundle();
									bundle.putSerializable("bean", vipOrderBean);
									ActivitySkipUtil.skip(VipActivity.this,
											PayVipActivity.class, bundle);
								} else {
									// Every failure path below ends with dismissWithFailure, so
									// the progress dialog never stays open after a response or a
									// failure.
									dialog.dismissWithFailure("生成订单失败");
								}
							} else {
								dialog.dismissWithFailure("生成订单失败");
							}

						} catch (JSONException e) {
							dialog.dismissWithFailure("生成订单失败");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] resultByte, Throwable error) {
						dialog.dismissWithFailure("连接超时");
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initView.
		EventBus.getDefault().unregister(this);
	}

}

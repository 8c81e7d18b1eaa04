/*
 * Shows the outcome of a WeChat Pay request and tells the rest of the app when a payment went
 * through. initView creates the WeChat API and hands it the launching intent so that onResp can
 * record success, failure or cancellation in payResultText and isPayFail. It then fills the views
 * from the static order held by WXPay. onNewIntent repeats this for a later response, and finish
 * posts refresh events chosen by WXPay.type when the payment succeeded.
 */
package com.brameria.alliance.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.my.replace.ReplaceVipPayActivity;
import com.brameria.alliance.activity.my.vip.VipActivity;
import com.brameria.alliance.activity.my.wallet.WalletActivity;
import com.brameria.alliance.activity.video.VideoPlayerActivity;
import com.brameria.alliance.bean.UserDataBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.wxpay.WXPay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simple.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler, Actionbar.ActionbarOnClickListener {

	private Actionbar actionbar;

	private IWXAPI api;

	private TextView moneyText;
	private TextView payTime;
	private TextView orderNum;
	private TextView payResult;
	private TextView videoFrom;// 视频来源

	/**
	 * Shown as it stands when no response has updated it; onResp overwrites it with the result
	 * text.
	 */
	private String payResultText = "支付成功";
	/**
	 * Starts true so that finish posts no refresh events unless onResp has seen errCode 0.
	 */
	private boolean isPayFail = true;


	@Override
	protected int setContentView() {
		return R.layout.activity_wx_pay_result;
	}

	@Override
	protected void initView() {
		baseFrameLayout.setState(3);

		api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
		// Passes the launching intent to the WeChat SDK, which calls back onResp or onReq;
		// payResultText is put on screen only at the end of this method.
		api.handleIntent(getIntent(), this);

		actionbar = (Actionbar) findViewById(R.id.title_bar);

		payResult = (TextView) findViewById(R.id.pay_result);
		videoFrom = (TextView) findViewById(R.id.video_from);
		moneyText = (TextView) findViewById(R.id.pay_money);
		payTime = (TextView) findViewById(R.id.pay_time);
		orderNum = (TextView) findViewById(R.id.order_num);
		setStatusBarColor(R.color.transparent);

		// Reads the static order kept by WXPay, so WXPay.orderBean must be non-null when this
		// activity is created.
		moneyText.setText("付费金额:" + WXPay.orderBean.getData().getOrder_ptotal());
		// The time shown is the moment this screen is built, not a time taken from the payment
		// response.
		payTime.setText("交易时间:" + payDate());
		orderNum.setText("订单号:" + WXPay.orderBean.getData().getOrder_id());
		payResult.setText(payResultText);

	}

	/**
	 * Formats the current device time with a new SimpleDateFormat on each call, using the default
	 * locale and time zone.
	 */
	private String payDate() {
		SimpleDateFormat yyyy_MM_dd_HHmmss = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return yyyy_MM_dd_HHmmss.format(new Date());
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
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
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent consistent with the response now being
		// handled.
		setIntent(intent);
		api.handleIntent(intent, this);
		// Refreshes the result text after handleIntent has given onResp the chance to update it.
		payResult.setText(payResultText);
	}

	@Override
	public void onReq(BaseReq baseRq) {

	}

	/**
	 * Closes the screen through finish, so a successful payment still posts its refresh events.
	 */
	public void onOk(View view) {
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogUtil.e("errCode:" + baseResp.errCode + ",errStr:" + baseResp.errStr);
		// 5: pay response
		if (baseResp.getType() == 5) {
			LogUtil.e("errCode000:" + baseResp.errCode);
			LogUtil.e("getType:" + baseResp.getType());
		}
		LogUtil.e("errCode111:" + baseResp.errCode);
		// Only 0 counts as success; -2 shows cancellation, while -1 and any other code show
		// failure, and every non-zero code sets isPayFail to true.
		if (baseResp.errCode == 0) {// 支付成功
			isPayFail = false;
			payResultText = "支付成功";
			LogUtil.e("支付成功");
		} else if (baseResp.errCode == -1) {
			isPayFail = true;
			payResultText = "支付失败";
			LogUtil.e("支付失败：" + baseResp.errStr);
		} else if (baseResp.errCode == -2) {
			isPayFail = true;
			payResultText = "取消支付";
			LogUtil.e("取消支付：" + baseResp.errStr);
		} else {
			isPayFail = true;
			payResultText = "支付失败";
			LogUtil.e("支付失败：" + baseResp.errStr);
		}
		LogUtil.e("errCode22:" + baseResp.errCode);
	}

	@Override
	public void rightOnClickListener(View v) {
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void finish() {
		// Events go out only after a successful payment; new instances of the activity classes are
		// posted as event objects so that subscribers to those types can refresh.
		if (!isPayFail) {
			EventBus.getDefault().post(new UserDataBean());//更新用户数据
			EventBus.getDefault().post(new WalletActivity());
			// WXPay.type picks which screens are told: video refreshes the player, VIP also
			// refreshes the VIP screen, replacement VIP adds its own pay screen, and recharge only
			// logs.
			if (WXPay.type == Constants.PAY_VIDEO) {
				EventBus.getDefault().post(new VideoPlayerActivity());
			} else if (WXPay.type == Constants.PAY_VIP) {
				EventBus.getDefault().post(new VipActivity());
				EventBus.getDefault().post(new VideoPlayerActivity());
			} else if (WXPay.type == Constants.PAY_REPLACE_VIP) {
				EventBus.getDefault().post(new VipActivity());
				EventBus.getDefault().post(new ReplaceVipPayActivity());
				EventBus.getDefault().post(new VideoPlayerActivity());
			}else if(WXPay.type == Constants.PAY_RECHARGE){
				LogUtil.e("充值");
			}
		}
		super.finish();
	}

}

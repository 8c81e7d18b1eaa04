/*
 * Lets the user choose how to pay for a video order received as the "bean" intent extra, then
 * starts that payment. payType holds the choice: 1 opens BalancePayPasswordActivity, 2 goes
 * through WXPay and 3 through Alipay. Both the radio buttons and the rows around them set payType
 * and uncheck the other two buttons. The activity registers with EventBus in initView and
 * unregisters in onDestroy, and any VideoPlayerActivity event posted in between closes it.
 */
package com.brameria.alliance.activity.video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.my.wallet.BalancePayPasswordActivity;
import com.brameria.alliance.alpay.Alipay;
import com.brameria.alliance.bean.pay.PayOrderBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.wxpay.WXPay;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PayVideoActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener, BaseFrameLayout.OnAnewLoadListener {
	private Actionbar actionbar;
	private LinearLayout balanceLayout, wxLayout, alLayout;
	private RadioButton balanceBtn, wxBtn, alBtn;
	private Button payBtn;
	private Alipay alipay;
	private WXPay wxPay;
	private TextView balanceText;
	private PayOrderBean videoOrderBean;
	private TextView payMoneyText;

	@Override
	protected int setContentView() {
		return R.layout.activity_pay_video;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		balanceLayout = (LinearLayout) findViewById(R.id.balance_layout);
		balanceBtn = (RadioButton) findViewById(R.id.balance_btn);
		balanceText = (TextView) findViewById(R.id.balance_text);
		payMoneyText = (TextView) findViewById(R.id.pay_money_text);
		wxLayout = (LinearLayout) findViewById(R.id.wx_layout);
		wxBtn = (RadioButton) findViewById(R.id.wx_btn);

		alBtn = (RadioButton) findViewById(R.id.al_btn);
		alLayout = (LinearLayout) findViewById(R.id.al_layout);
		payBtn = (Button) findViewById(R.id.pay_btn);
		setStatusBarColor(R.color.transparent);

		alipay = new Alipay(this);
		wxPay = new WXPay(this);
		// Null when the extra is missing; the layout then goes to state 1 and no amounts are
		// shown.
		videoOrderBean = (PayOrderBean) getIntent().getSerializableExtra("bean");
		if (videoOrderBean != null) {
			baseFrameLayout.setState(3);
			payMoneyText.setText("¥" + videoOrderBean.getData().getOrder_ptotal());
			balanceText.setText("(¥" + videoOrderBean.getData().getUser_total_amount() + ")");
			// Balance is disabled when it is zero or below the price. For example, a price of 12
			// and a balance of 8 switch the default to payType 2 with the wx button checked.
			if (videoOrderBean.getData().getUser_total_amount() == 0 || videoOrderBean.getData().getOrder_ptotal() > videoOrderBean.getData().getUser_total_amount()) {
				balanceLayout.setEnabled(false);
				balanceBtn.setEnabled(false);
				balanceBtn.setChecked(false);
				wxBtn.setChecked(true);
				payType = 2;
			}
		} else {
			baseFrameLayout.setState(1);
		}

		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		balanceLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		alLayout.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		baseFrameLayout.setListener(this);
		setBoxListener();
	}

	private void setBoxListener() {
		// Each listener acts only when its own button becomes checked. Unchecking the other two
		// fires their listeners with checked false, which do nothing, so the calls do not loop.
		balanceBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				if (balanceBtn.isChecked()) {
					payType = 1;
					wxBtn.setChecked(false);
					alBtn.setChecked(false);
				}
			}
		});
		wxBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				if (wxBtn.isChecked()) {
					payType = 2;
					wxBtn.setChecked(true);
					LogUtil.e("wx checked");
					balanceBtn.setChecked(false);
					alBtn.setChecked(false);
				}
			}
		});
		alBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				if (alBtn.isChecked()) {
					payType = 3;
					balanceBtn.setChecked(false);
					wxBtn.setChecked(false);
				}
			}
		});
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

	/**
	 * Called for any VideoPlayerActivity object posted on the default EventBus; it closes this
	 * screen.
	 */
	@Subscriber
	public void refreshAuth(VideoPlayerActivity activity) {
		finish();
	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	/**
	 * Starts at 1 (balance) unless initView switches it to 2 because the balance is too low.
	 */
	private int payType = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Row taps set the same state as the radio listeners, so the whole row works as a
			// selector.
			case R.id.balance_layout:
				payType = 1;
				balanceBtn.setChecked(true);
				alBtn.setChecked(false);
				wxBtn.setChecked(false);
				break;
			case R.id.wx_layout:
				payType = 2;
				balanceBtn.setChecked(false);
				alBtn.setChecked(false);
				wxBtn.setChecked(true);
				break;
			case R.id.al_layout:
				payType = 3;
				balanceBtn.setChecked(false);
				alBtn.setChecked(true);
				wxBtn.setChecked(false);
				break;
			case R.id.pay_btn:
				// Routes the pay button by the current payType; values other than 1 to 3 do
				// nothing.
				switch (payType) {
					case 1:
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", videoOrderBean);
						bundle.putInt("type", Constants.PAY_VIDEO);
						// Passes the order and Constants.PAY_VIDEO to the password screen with
						// request code 1.
						ActivitySkipUtil.skipForResult(this, BalancePayPasswordActivity.class, bundle, 1);
						break;
					case 2:
						wxPay.pay(videoOrderBean.getData().getOrder_id());
						// Stores the order and the payment type in static fields of WXPay, where
						// they live on the class rather than on this activity.
						WXPay.orderBean=videoOrderBean;
						WXPay.type=Constants.PAY_VIDEO;
						break;
					case 3:
						alipay.pay(videoOrderBean, Constants.PAY_VIDEO);
						break;
				}
				break;
		}
	}

	@Override
	public void onAnewLoadListener() {
		// Retry closes the screen instead of reloading, since the order comes only from the
		// intent.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initView.
		EventBus.getDefault().unregister(this);
	}
}

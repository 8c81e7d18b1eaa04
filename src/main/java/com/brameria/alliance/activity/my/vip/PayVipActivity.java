/*
 * Lets the user pay a VIP order that arrives in the launching intent. The user picks balance (type
 * 1), activation code (2), WeChat (3) or Alipay (4). Four radio buttons and three row layouts keep
 * the type field and a single checked button in step. The pay button then routes on type: balance
 * and code both open the password screen for a result, while WeChat and Alipay hand the order to
 * their payment helpers. The screen registers on the default EventBus in initView and unregisters
 * in onDestroy. It finishes itself when an event carrying a VipActivity is posted.
 */
package com.brameria.alliance.activity.my.vip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.my.wallet.BalancePayPasswordActivity;
import com.brameria.alliance.alpay.Alipay;
import com.brameria.alliance.bean.pay.PayOrderBean;
import com.brameria.alliance.bean.pay.RequestVipCodePayBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.brameria.alliance.wxpay.WXPay;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 支付会员
 */
public class PayVipActivity extends BaseActivity implements
		Actionbar.ActionbarOnClickListener, View.OnClickListener,
		BaseFrameLayout.OnAnewLoadListener {

	private Actionbar actionbar;
	private TextView priceText, balanceText;
	private LinearLayout balanceLayout, wxLayout, alLayout;
	private EditText codeEdit;
	private RadioButton balanceBtn, codeBtn, wxBtn, alBtn;
	private Button payBtn;

	/**
	 * Read from the intent extra "bean" in initView. Every pay branch reads it, and it is null if
	 * the extra is absent.
	 */
	private PayOrderBean vipOrderBean;

	/** 1为余额 2为激活码 3为微信 4为支付宝 */
	private int type = 1;

	private WXPay wxPay;
	private Alipay alipay;

	/**
	 * Set by isVipCode from the edit text and sent as "vCode" for code payment.
	 */
	private String vipCode;
	private ZProgressHUD dialog;

	private RequestVipCodePayBean requestVipCodePayBean;

	private Gson gson;

	@Override
	protected int setContentView() {
		return R.layout.activity_pay_vip;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		priceText = (TextView) findViewById(R.id.price_text);
		balanceText = (TextView) findViewById(R.id.balance_text);
		balanceLayout = (LinearLayout) findViewById(R.id.balance_layout);
		codeEdit = (EditText) findViewById(R.id.code_edit);
		balanceBtn = (RadioButton) findViewById(R.id.balance_btn);
		codeBtn = (RadioButton) findViewById(R.id.code_btn);
		wxLayout = (LinearLayout) findViewById(R.id.wx_layout);
		wxBtn = (RadioButton) findViewById(R.id.wx_btn);
		alBtn = (RadioButton) findViewById(R.id.al_btn);
		alLayout = (LinearLayout) findViewById(R.id.al_layout);
		payBtn = (Button) findViewById(R.id.pay_btn);
		setStatusBarColor(R.color.transparent);
		codeEdit.clearFocus();
		wxLayout.requestFocus();
		dialog = new ZProgressHUD(this);

		alipay = new Alipay(this);
		wxPay = new WXPay(this);

		// The same "bean" key that VipActivity uses when it starts this screen.
		vipOrderBean = (PayOrderBean) getIntent().getSerializableExtra("bean");

		if (vipOrderBean != null) {
			baseFrameLayout.setState(3);
			priceText.setText("¥" + vipOrderBean.getData().getOrder_ptotal());
			balanceText.setText("(¥"
					+ vipOrderBean.getData().getUser_total_amount() + ")");
			// The default balance choice is replaced when the balance cannot cover the order.
			// Example: balance 30 and total 100 gives 30 < 100, so WeChat is preselected and the
			// balance button and row are disabled. A balance of exactly 0 is disabled even when
			// the total is also 0.
			if (vipOrderBean.getData().getUser_total_amount() == 0
					|| vipOrderBean.getData().getUser_total_amount() < vipOrderBean
							.getData().getOrder_ptotal()) {
				type = 3;
				balanceBtn.setChecked(false);
				wxBtn.setChecked(true);
				balanceBtn.setEnabled(false);
				balanceLayout.setEnabled(false);
			}
		} else {
			baseFrameLayout.setState(1);
		}

		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {

	}

	/**
	 * Receives the VipActivity-typed event that VipActivity also subscribes to, so one post both
	 * closes this screen and refreshes the VIP status there.
	 */
	@Subscriber
	public void refreshVip(VipActivity vipActivity) {
		this.finish();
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

	/**
	 * Makes the four radio buttons exclusive by hand. When one becomes checked it sets type and
	 * unchecks the others. Those uncheck calls fire the other listeners too, but each listener
	 * acts only while its own button is checked, so the cascade stops after one level.
	 */
	private void setBoxListener() {
		balanceBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (balanceBtn.isChecked()) {
					type = 1;
					codeBtn.setChecked(false);
					wxBtn.setChecked(false);
					alBtn.setChecked(false);

				}
			}
		});
		codeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (codeBtn.isChecked()) {
					type = 2;
					balanceBtn.setChecked(false);
					wxBtn.setChecked(false);
					alBtn.setChecked(false);
				}
			}
		});
		wxBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (wxBtn.isChecked()) {
					type = 3;
					balanceBtn.setChecked(false);
					codeBtn.setChecked(false);
					alBtn.setChecked(false);
				}
			}
		});

		alBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (alBtn.isChecked()) {
					type = 4;
					balanceBtn.setChecked(false);
					codeBtn.setChecked(false);
					wxBtn.setChecked(false);
				}
			}
		});

	}

	@Override
	protected void initRequestParams() {
		requestVipCodePayBean = new RequestVipCodePayBean();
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

	/**
	 * The row layouts set type and the checked state together, so tapping a row and tapping its
	 * radio button give the same selection.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.balance_layout:
			type = 1;
			balanceBtn.setChecked(true);
			codeBtn.setChecked(false);
			wxBtn.setChecked(false);
			alBtn.setChecked(false);
			break;
		case R.id.wx_layout:
			type = 3;
			balanceBtn.setChecked(false);
			codeBtn.setChecked(false);
			wxBtn.setChecked(true);
			alBtn.setChecked(false);
			break;
		case R.id.al_layout:
			type = 4;
			balanceBtn.setChecked(false);
			codeBtn.setChecked(false);
			wxBtn.setChecked(true);
			alBtn.setChecked(true);
			break;
		case R.id.pay_btn:
			// type holds the last selection made through a row or a radio button, or the value set
			// in initView if the user chose nothing.
			switch (type) {
			case 1:// 余额支付

				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", vipOrderBean);
				bundle.putInt("type", Constants.PAY_VIP);
				// Request code 2. Balance payment and code payment open the same password screen
				// with the same PAY_VIP type, and differ only in whether "vCode" is in the bundle.
				ActivitySkipUtil.skipForResult(this,
						BalancePayPasswordActivity.class, bundle, 2);

				break;
			case 2:// 激活码支付
				// A blank code stops here with a toast, and no screen is opened.
				if (isVipCode()) {

					bundle = new Bundle();
					bundle.putSerializable("bean", vipOrderBean);
					bundle.putInt("type", Constants.PAY_VIP);
					bundle.putString("vCode", vipCode);
					ActivitySkipUtil.skipForResult(this,
							BalancePayPasswordActivity.class, bundle, 2);
				}

				break;
			case 3:// 微信支付
				// The order and PAY_VIP are stored in static fields of WXPay, so they are shared
				// across the process rather than tied to this wxPay instance.
				wxPay.pay(vipOrderBean.getData().getOrder_id());
				WXPay.orderBean = vipOrderBean;
				WXPay.type = Constants.PAY_VIP;
				break;
			case 4:
				alipay.pay(vipOrderBean, Constants.PAY_VIP);
				break;
			}
			break;
		}
	}

	/**
	 * Only checks that the field is not empty and stores the text in vipCode as a side effect. The
	 * code is not validated here.
	 */
	private boolean isVipCode() {
		vipCode = codeEdit.getText().toString();
		if (TextUtils.isEmpty(vipCode)) {
			ToastUtil.showShort("激活码不能为空");
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initView, so the bus drops this instance when it is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The order comes only from the intent and nothing here can reload it, so retry from the
	 * failure layout just closes the screen.
	 */
	@Override
	public void onAnewLoadListener() {
		finish();

	}

}

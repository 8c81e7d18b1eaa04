/*
 * Shows the VIP recharge order built by the phone input screen, with the target phone, the order
 * total and the user's balance, and lets the user pay it by balance, WeChat or Alipay. The order
 * arrives as a serialized PayOrderBean in the intent. initView fills the texts and switches to
 * WeChat when the balance cannot cover the total. Row clicks and radio-button listeners keep the
 * three choices exclusive and record the choice in type. onClick reads type when the pay button is
 * pressed and starts the matching flow. The screen registers on EventBus, so a posted
 * ReplaceVipPayActivity object closes it.
 */
package com.brameria.alliance.activity.my.replace;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.activity.my.wallet.BalancePayPasswordActivity;
import com.brameria.alliance.alpay.Alipay;
import com.brameria.alliance.bean.pay.PayOrderBean;
import com.brameria.alliance.bean.pay.RequestWalletPayBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.brameria.alliance.wxpay.WXPay;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 充值会员--充值界面
 *
 */
public class ReplaceVipPayActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener, BaseFrameLayout.OnAnewLoadListener
{

	private Actionbar actionbar;
	private RadioButton balanceBtn;
	private RadioButton wxBtn;
	private RadioButton alBtn;
	private RequestWalletPayBean requestWalletPayBean;
	/**
	 * Selected payment method: 1 balance, 2 WeChat, 3 Alipay, matching the branches under the pay
	 * button in onClick; it stays 1 unless initView finds the balance too low or the user picks
	 * another method.
	 */
	private int type = 1;
	/**
	 * 账户余额
	 */
	private TextView balanceText;
	private TextView phoneText;
	private TextView moneyText;
	private Button payBtn;
	/**
	 * 封装好的下单数据
	 */
	private PayOrderBean vipOrderBean;
	private String phone;
	private LinearLayout balanceLayout;
	private LinearLayout wxLayout;
	private LinearLayout alLayout;
	/**
	 * 支付宝对象
	 */
	private Alipay alipay;
	/**
	 * 微信支付对象
	 */
	private WXPay wxPay;
	private ZProgressHUD dialog;
	private Gson gson;

	@Override
	protected int setContentView()
	{
		return R.layout.activity_replace_vip_pay;
	}

	@Override
	protected void initView()
	{
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		balanceText = (TextView) findViewById(R.id.balance_text);
		balanceLayout = (LinearLayout) findViewById(R.id.balance_layout);
		balanceBtn = (RadioButton) findViewById(R.id.balance_btn);
		wxLayout = (LinearLayout) findViewById(R.id.wx_layout);
		wxBtn = (RadioButton) findViewById(R.id.wx_btn);
		alBtn = (RadioButton) findViewById(R.id.al_btn);
		alLayout = (LinearLayout) findViewById(R.id.al_layout);
		phoneText = (TextView) findViewById(R.id.phone_text);
		moneyText = (TextView) findViewById(R.id.money_text);
		payBtn = (Button) findViewById(R.id.pay_btn);

		setStatusBarColor(R.color.transparent);
		dialog = new ZProgressHUD(this);
		alipay = new Alipay(this);
		wxPay = new WXPay(this);

		// The keys phone and bean match those put by ReplacePayVipInputPhoneActivity; when the
		// bean or its data is missing the texts stay unset and the frame gets the other state.
		phone = getIntent().getStringExtra("phone");
		vipOrderBean = (PayOrderBean) getIntent().getSerializableExtra("bean");

		if (vipOrderBean != null && vipOrderBean.getData() != null)
		{
			baseFrameLayout.setState(3);
			balanceText.setText("(¥" + vipOrderBean.getData().getUser_total_amount() + ")");
			phoneText.setText(phone);
			moneyText.setText("¥" + vipOrderBean.getData().getOrder_ptotal());
			// Example: a balance of 50 with a total of 100 gives 50 < 100, so the balance row and
			// button are disabled and WeChat becomes the choice; a zero balance is also excluded
			// even when the total is zero.
			if (vipOrderBean.getData().getUser_total_amount() == 0 || vipOrderBean.getData().getUser_total_amount() < vipOrderBean.getData().getOrder_ptotal())
			{
				// A disabled layout does not deliver clicks, so the balance branch in onClick
				// cannot reselect this method.
				balanceLayout.setEnabled(false);
				balanceBtn.setEnabled(false);
				balanceBtn.setChecked(false);
				type = 2;
				wxBtn.setChecked(true);
			}
		}
		else
		{
			baseFrameLayout.setState(1);
		}

		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData()
	{
	}
	
	/**
	 * Posting a ReplaceVipPayActivity object on the default bus closes this screen, and through
	 * its own subscriber the phone input screen as well.
	 */
	@Subscriber
	public void refreshActivity(ReplaceVipPayActivity activity){
		finish();
	}

	@Override
	protected void setListener()
	{
		actionbar.setListener(this);
		balanceLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		alLayout.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		baseFrameLayout.setListener(this);

		setBoxListener();
	}

	/**
	 * Keeps type in step with the checked button. Unchecking the other two fires their listeners
	 * as well, but each one acts only when its own button is checked, so the calls do not loop.
	 */
	private void setBoxListener()
	{
		balanceBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked)
			{
				if (balanceBtn.isChecked())
				{
					type = 1;
					wxBtn.setChecked(false);
					alBtn.setChecked(false);
				}
			}
		});
		wxBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked)
			{
				if (wxBtn.isChecked())
				{
					type = 2;
					balanceBtn.setChecked(false);
					alBtn.setChecked(false);
				}
			}
		});
		alBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked)
			{
				if (alBtn.isChecked())
				{
					type = 3;
					balanceBtn.setChecked(false);
					wxBtn.setChecked(false);

				}
			}
		});
	}

	@Override
	protected void initRequestParams()
	{
		requestWalletPayBean = new RequestWalletPayBean();
		gson = new Gson();
	}

	@Override
	protected boolean setWindowDye()
	{
		return false;
	}

	@Override
	protected boolean setActionBarView()
	{
		return true;
	}


	@Override
	public void rightOnClickListener(View v)
	{
	}

	@Override
	public void leftOnClickListener(View v)
	{
		finish();
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.balance_layout:
				// Row taps set type directly and check the matching button; that button's listener
				// then sets the same type again and unchecks the others.
				type = 1;
				balanceBtn.setChecked(true);
				wxBtn.setChecked(false);
				alBtn.setChecked(false);
				break;
			case R.id.wx_layout:
				type = 2;
				balanceBtn.setChecked(false);
				wxBtn.setChecked(true);
				alBtn.setChecked(false);
				break;
			case R.id.al_layout:
				type = 3;
				balanceBtn.setChecked(false);
				wxBtn.setChecked(false);
				alBtn.setChecked(true);
				break;
			case R.id.pay_btn:
				switch (type)
				{
					case 1:// 余额支付
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", vipOrderBean);
						bundle.putInt("type", Constants.PAY_REPLACE_VIP);
						// Balance payment goes through the password screen with request code 3,
						// passing the order and PAY_REPLACE_VIP as its type.
						ActivitySkipUtil.skipForResult(this, BalancePayPasswordActivity.class, bundle, 3);
						break;
					case 2:// 微信支付
						// Requires a bean with data, which initView does not guarantee; the order
						// and type are then stored in static fields of WXPay instead of being
						// passed to pay.
						wxPay.pay(vipOrderBean.getData().getOrder_id());
						WXPay.orderBean = vipOrderBean;
						WXPay.type = Constants.PAY_REPLACE_VIP;
						break;
					case 3:// 支付宝支付
						// Alipay receives the whole order and the PAY_REPLACE_VIP type directly.
						alipay.pay(vipOrderBean, Constants.PAY_REPLACE_VIP);
						break;

					default:
						break;
				}
				break;

			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the default bus once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onAnewLoadListener() {
		finish();
	}
}

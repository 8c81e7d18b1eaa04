/*
 * Collects the phone number for a VIP recharge, creates the order on the server and opens
 * ReplaceVipPayActivity with the result. A Next click validates the text through isPhone, which
 * also stores it in phone. createVipOrder then posts the user id and that phone as Gson JSON and
 * shows a progress dialog. On a code-0 reply it passes phone and the parsed PayOrderBean on in a
 * Bundle. The request bean and Gson come from initRequestParams, and the screen listens on
 * EventBus so that a posted ReplaceVipPayActivity object finishes it.
 */
package com.brameria.alliance.activity.my.replace;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.brameria.alliance.util.KeyBoardUtils;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.NetUtils;
import com.brameria.alliance.util.StringUtil;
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
 * 充值会员--输入手机号界面
 *
 */
public class ReplacePayVipInputPhoneActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener
{
	private Actionbar actionbar;
	private EditText phoneEdit;
	private Button nextBtn;
	/**
	 * Set by isPhone on each Next click from the edit text; createVipOrder sends it in the request
	 * and forwards it to the pay screen.
	 */
	private String phone;
	/**
	 * Created once in initRequestParams and reused; each createVipOrder call overwrites its user
	 * id and telephone before it is serialized.
	 */
	private RequestVipOrderBean requestVipOrderBean;
	private ZProgressHUD dialog;
	private Gson gson;

	@Override
	protected int setContentView()
	{
		return R.layout.activity_replace_pay_vip_input_phone;
	}

	@Override
	protected void initView()
	{
		baseFrameLayout.setState(3);
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		phoneEdit = (EditText) findViewById(R.id.input_phone_edit);
		nextBtn = (Button) findViewById(R.id.next_btn);

		setStatusBarColor(R.color.transparent);
		dialog = new ZProgressHUD(this);
		// Pairs with the unregister in onDestroy; without this registration refreshActivity is
		// never called.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void initData()
	{
	}
	
	/**
	 * The posted object is only used to select this subscriber; its contents are not read.
	 */
	@Subscriber
	public void refreshActivity(ReplaceVipPayActivity activity){
		finish();
	}

	@Override
	protected void setListener()
	{
		actionbar.setListener(this);
		nextBtn.setOnClickListener(this);
	}

	@Override
	protected void initRequestParams()
	{
		requestVipOrderBean = new RequestVipOrderBean();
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
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.next_btn:
				// isPhone must run first because it fills phone, which createVipOrder sends and
				// forwards.
				if (isPhone())
				{
					createVipOrder();
				}
				break;
			default:
				break;
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Activity.onTouchEvent only sees touches that no child view consumed, so tapping empty
		// space hides the keyboard opened for the phone field.
		KeyBoardUtils.closeKeybord(phoneEdit, ReplacePayVipInputPhoneActivity.this);
		return super.onTouchEvent(event);
	}
	
	

	private void createVipOrder()
	{
		// With no connection only a toast appears; no dialog is shown and no request is sent.
		if (!NetUtils.isConnected(this))
		{
			ToastUtil.showShort("无网络连接");
		}
		else
		{
			dialog.setMessage("生成订单中...");
			dialog.show();
			// Requires logged-in user data in AppConfig; the bean is then serialized with Gson as
			// the post body.
			requestVipOrderBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
			requestVipOrderBean.setTelephone(phone);
			HttpUtil.post(ReplacePayVipInputPhoneActivity.this, API.CREATE_VIP_ORDER_URL, gson.toJson(requestVipOrderBean), new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes)
				{
					try
					{
						LogUtil.e(new String(bytes));
						// A body that is not JSON throws JSONException here and ends in the
						// failure message of the catch block.
						JSONObject jsonObject = new JSONObject(new String(bytes));
						// Only code 0 counts as success; the same body is then parsed a second
						// time, with fastjson, into PayOrderBean.
						if (jsonObject.optInt("code") == 0)
						{
							PayOrderBean vipOrderBean = JSON.parseObject(new String(bytes), PayOrderBean.class);
							if (vipOrderBean != null && vipOrderBean.getData() != null)
							{
								// The dialog is closed before the pay screen starts; the keys
								// phone and bean must match what ReplaceVipPayActivity reads from
								// its intent.
								dialog.dismiss();
								Bundle bundle = new Bundle();
								bundle.putString("phone", phone);
								bundle.putSerializable("bean", vipOrderBean);
								ActivitySkipUtil.skip(ReplacePayVipInputPhoneActivity.this, ReplaceVipPayActivity.class, bundle);
							}
							else
							{
								dialog.dismissWithFailure("生成订单失败");
							}
						}
						else
						{
							dialog.dismissWithFailure("生成订单失败");
						}
					}
					catch (JSONException e)
					{
						dialog.dismissWithFailure("生成订单失败");
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
				{
					// Every HTTP failure, not only a timeout, shows this same message.
					dialog.dismissWithFailure("连接超时");
				}
			});

		}
	}

	private boolean isPhone()
	{
		// Example: empty text gives the first toast and false; text that StringUtil.isPhone
		// rejects gives the second toast and false; only text passing both checks returns true.
		boolean isPhone = false;
		phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone))
		{
			ToastUtil.showShort("请输入手机号");
		}
		else if (!StringUtil.isPhone(phone))
		{
			ToastUtil.showShort("请输入正确的手机号");
		}
		else
		{
			isPhone = true;
		}
		return isPhone;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the default bus once it is destroyed.
		EventBus.getDefault().unregister(this);
	}


}

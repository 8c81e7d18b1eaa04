/*
 * Starts an Alipay app payment for an order and reacts to its result. pay stores the order and
 * type, shows a progress dialog and posts the order id as JSON to the server's parameter endpoint.
 * On a reply with code 0 it parses the signed order string and runs PayTask.payV2 on a new thread.
 * The result map goes back through mHandler, which opens PayEntryActivity for status 9000 and
 * shows a toast otherwise. context must be an Activity, because PayTask is built from a cast of
 * it.
 */
package com.brameria.alliance.alpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.brameria.alliance.activity.PayEntryActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.pay.PayBean;
import com.brameria.alliance.bean.pay.PayOrderBean;
import com.brameria.alliance.bean.pay.RequestPayBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayResp;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Alipay {
	/**
	 * Written by each pay call and read later by paySuccess, so the result page gets the order and
	 * type of the most recent call.
	 */
	private int type;
	/**
	 * Message codes the handler switches on; the pay thread posts SDK_PAY_FLAG with the SDK result
	 * map as obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private ZProgressHUD dialog;
	private PayOrderBean orderBean;
	private Context context;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the Map returned by payV2, cast without a check.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				LogUtil.e(payResult.toString());
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				PayResp req = new PayResp();
				String result = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Any other status, or a missing one (TextUtils.equals treats null as
					// unequal), falls through to the 8000 check and then the failure toast.
					paySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为非 9000 则代表可能支付失败
					// 支付宝结果确认中
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 其他值就可以判断为支付失败
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};


	/**
	 * 支付成功，跳转到支付结果页
	 */
	private void paySuccess() {
		Bundle bundle = new Bundle();
		// The order and type stored by the latest pay call travel under the keys "bean" and
		// "type".
		bundle.putSerializable("bean", orderBean);
		bundle.putInt("type",type);
		ActivitySkipUtil.skip(context, PayEntryActivity.class, bundle);


	}

	private Gson gson;

	/**
	 * The same context serves the dialog, the HTTP call and the toasts, and is cast to Activity
	 * for PayTask.
	 */
	public Alipay(Context context) {
		this.context = context;
		dialog = new ZProgressHUD(context);
		gson = new Gson();
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(PayOrderBean orderBean,final int type) {

		// Stored before the request so the handler can still reach them after the asynchronous
		// result comes back.
		this.type=type;
		this.orderBean=orderBean;
		dialog.setMessage("正在发起支付...");
		dialog.show();
		// The body is the Gson JSON of a RequestPayBean that holds only the order id; it is built
		// twice, once for this log and once for the post.
		LogUtil.e("params:"+getParams(orderBean.getData().getOrder_id()));
		HttpUtil.post(context, API.GET_AL_PAY_PARAMS_URL, getParams(orderBean.getData().getOrder_id()),new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					LogUtil.e(new String(responseBody));
					JSONObject jsonObject=new JSONObject(new String(responseBody));
					// optInt gives 0 when "code" is absent or not numeric, so a reply without a
					// code is treated like {"code":0}, while {"code":1} goes to the failure
					// dismissal.
					if(jsonObject.optInt("code")==0){
						final PayBean payBean=JSON.parseObject(new String(responseBody),PayBean.class);
						if(payBean!=null){
							/**
							 * 订单参数由服务端加签后返回，客户端直接调起支付
							 */
							final Runnable payRunnable = new Runnable() {

								// Runs off the main thread because payV2 blocks until the user
								// leaves the payment screen; every backslash is removed from the
								// signed string first, and true asks the SDK to show its own
								// loading view.
								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask((Activity) context);
									// 调用支付接口，获取支付结果
									Map<String, String> result = alipay.payV2(payBean.getData().replace("\\",""), true);
									LogUtil.e("result:"+result+",pay params:"+payBean.getData().replace("\\",""));
									// The result is handed to mHandler so the status checks and UI
									// work happen on the handler's thread.
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							// The progress dialog closes once the signed string is ready, before
							// the SDK screen opens.
							dialog.dismiss();
							// 必须异步调用
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}else{
							// A code-0 reply that fastjson parses to null, a nonzero code and
							// unparsable JSON all end with the same failure message.
							dialog.dismissWithFailure("发起支付失败");
						}
					}else{
						dialog.dismissWithFailure("发起支付失败");
					}
				} catch (JSONException e) {
					dialog.dismissWithFailure("发起支付失败");
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				// AsyncHttpResponseHandler also routes non-2xx responses here, so every HTTP
				// failure shows the timeout text.
				dialog.dismissWithFailure("连接超时");
			}

			});

	}



	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Throws ClassCastException if the context is not an Activity.
		PayTask payTask = new PayTask((Activity) context);
		String version = payTask.getVersion();
		Toast.makeText(context, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 * 
	 */
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		// Ten date digits plus the random int are cut to 15 characters; for example, "0315143022"
		// + "123456789" gives "031514302212345".
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * Serialises a RequestPayBean holding only the given order id; pay uses this as its request
	 * body.
	 */
	public String getParams(long order) {
		RequestPayBean payBean=new RequestPayBean();
		payBean.setOrder_id(order);
		return gson.toJson(payBean);
	}
}

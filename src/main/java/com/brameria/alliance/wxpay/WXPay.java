/*
 * Starts a WeChat Pay payment for an order id. pay checks that the installed WeChat supports
 * payment, registers the app id, and posts the order id as JSON to the server. It then turns the
 * returned data into a PayReq that is sent to WeChat, with a progress dialog shown during the
 * request and dismissed on each outcome. The static orderBean and type are read by
 * WXPayEntryActivity to show the order and to choose which refresh events to post.
 */
package com.brameria.alliance.wxpay;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.pay.PayBean;
import com.brameria.alliance.bean.pay.PayOrderBean;
import com.brameria.alliance.bean.pay.RequestPayBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.loading.ZProgressHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {
	private IWXAPI msgApi;
	private Context context;
	private ZProgressHUD dialog;
	private Gson gson;
	/**
	 * Static, so its value outlives this object and the screen that started the payment; the
	 * result screen reads the amount and order id from it.
	 */
	public static PayOrderBean orderBean;
	/**
	 * Compared against the Constants PAY_ values in the result screen to decide which refresh
	 * events follow a successful payment.
	 */
	public static int type;
	public WXPay(Activity context){
		this.context = context;
		dialog = new ZProgressHUD(context);
		gson = new Gson();
	}
	public void pay(long order){
		// The app id is supplied afterwards through registerApp, once the supported API level has
		// been checked.
		msgApi = WXAPIFactory.createWXAPI(context, null);//上下文，appid
		int wxsdkVersion = msgApi.getWXAppSupportAPI();
		// minimum WeChat API level that supports payment
		if (wxsdkVersion >= 570425345) {
			msgApi.registerApp(Constants.WX_APP_ID);
			dialog.setMessage("发起支付中...");
			dialog.show();
			LogUtil.e("wxpay:params->"+getParams(order));
			// The body is the JSON from getParams; each callback below dismisses the dialog shown
			// just above.
			HttpUtil.post(context, API.GET_WX_PAY_PARAMS_URL, getParams(order), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						LogUtil.e(new String(responseBody));
						// A body that is not JSON throws JSONException here, which the catch turns
						// into a failure message.
						int code = new JSONObject(new String(responseBody)).optInt("code");
						if(code == 0){
							// The parsed PayBean serves only as a non-null check; the request
							// fields are read from the raw data object instead.
							PayBean payBean = JSON.parseObject(new String(responseBody), PayBean.class);
							if(payBean!=null){
								JSONObject json = new JSONObject(new String(responseBody)).optJSONObject("data");
								PayReq req = new PayReq();
								// getString throws JSONException when a key is missing, so an
								// incomplete data object ends in the failure message rather than a
								// partly filled request.
								req.appId  =json.getString("appid");
								req.partnerId = json.getString("partnerid");
								req.prepayId = json.getString("prepayid");
								req.nonceStr = json.getString("noncestr");
								req.timeStamp = json.getString("timestamp");
								req.packageValue = json.getString("package");
								req.sign = json.getString("sign");
								req.extData = "app data";
								// Hands the signed request to WeChat; its result arrives later
								// through WXPayEntryActivity.onResp, not in this callback.
								msgApi.sendReq(req);
								dialog.dismiss();
							}else{
								dialog.dismissWithFailure("发起支付失败");
							}
						}else{
							dialog.dismissWithFailure("发起支付失败");
						}
					} catch (JSONException e) {
						dialog.dismissWithFailure("发起支付失败");
						LogUtil.e("支付异常:"+e.getMessage());
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Any HTTP failure, whatever its status code, is reported as a timeout.
					dialog.dismissWithFailure("连接超时");
				}
			});
		}else{
			dialog.dismissWithFailure("微信客户端未安装");
		}
	}
	private static boolean isWXAppInstalledAndSupported(IWXAPI api) {
		boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		if (!sIsWXAppInstalledAndSupported) {
			ToastUtil.showShort("微信客户端未安装，请确认");
		}

		return sIsWXAppInstalledAndSupported;
	}
	
	/**
	 * Serialises a RequestPayBean holding only the order id with Gson; the same id gives the same
	 * string, so the two calls in pay send exactly what was logged.
	 */
	public String getParams(long order_id){
		RequestPayBean requestPayBean = new RequestPayBean();
		 requestPayBean.setOrder_id(order_id);
		return gson.toJson(requestPayBean);
	}
}

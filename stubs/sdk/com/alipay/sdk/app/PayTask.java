// Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask), a billing service: payV2 answers
// "not paid" (resultStatus 6001, cancelled by the user); only test code may set answerPaid to get "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	/** Set only by tests. */
	public static boolean answerPaid = false;

	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", answerPaid ? "9000" : "6001");
		result.put("memo", answerPaid ? "" : "not paid");
		result.put("result", answerPaid ? orderInfo : "");
		return result;
	}

	public String getVersion() {
		return "stand-in";
	}
}

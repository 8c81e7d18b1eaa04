/*
 * Sends POST requests through one shared AsyncHttpClient, so its settings apply to every call;
 * each method returns at once and the handler gets the response later.
 */
package com.brameria.alliance.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

public class HttpUtil {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	/** Posts jsonBody as an application/json body. */
	public static void post(Context context, String url, String jsonBody, AsyncHttpResponseHandler handler) {
		// The body is the JSON text encoded as UTF-8, sent with an application/json content type.
		client.post(context, url, new StringEntity(jsonBody, "UTF-8"), "application/json", handler);
	}

	public static void post(String url, AsyncHttpResponseHandler handler) {
		client.post(url, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}

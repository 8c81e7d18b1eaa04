/*
 * Loads and shows one message, identified by the id long extra that MessageActivity puts in its
 * bundle. initView reads the id, then loadData posts it in requestMessageInfoBean, which
 * initRequestParams must have created beforehand, and fills four text views from the response. The
 * retry listener reruns the same request. Every success callback sets result 200, which the list
 * screen takes as a signal to reload.
 */
package com.brameria.alliance.activity.home.message;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.coll.MessageInfoBean;
import com.brameria.alliance.bean.coll.RequestMessageInfoBean;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfoActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,BaseFrameLayout.OnAnewLoadListener{
	private Actionbar actionbar;
	private TextView titleText,fromText,timeText,contentText;

	private RequestMessageInfoBean requestMessageInfoBean;
	private long id;

	@Override
	protected int setContentView() {
		return R.layout.activity_message_info;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(R.id.msg_title);
        fromText = (TextView) findViewById(R.id.msg_from);
        timeText = (TextView) findViewById(R.id.msg_time);
        contentText = (TextView) findViewById(R.id.msg_content);
		setStatusBarColor(R.color.transparent);
        // Defaults to 0 when the extra is absent, and 0 is then sent as the message id.
        id = getIntent().getLongExtra("id", 0);
	}

	@Override
	protected void initData() {
        loadData();
    }

    private void loadData() {
        requestMessageInfoBean.setSms_info_id(id);
        LogUtil.e("params:"+new Gson().toJson(requestMessageInfoBean));
        HttpUtil.post(MessageInfoActivity.this, API.MESSAGE_INFO_URL, new Gson().toJson(requestMessageInfoBean), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // This is set before any parsing, so an error code or an unparsable body still
                    // reports 200 back to the caller.
                    setResult(200);
                    LogUtil.e(new String(responseBody));
                    // A non-zero code sets state 1. Code 0 with no data sets state 2. When data is
                    // present the state is set to 3 and the views are filled.
                    if (new JSONObject(new String(responseBody)).optInt("code") == 0) {
                        MessageInfoBean messageInfoBean = JSON.parseObject(new String(responseBody), MessageInfoBean.class);
                        if (messageInfoBean != null && messageInfoBean.getData() != null) {
                            baseFrameLayout.setState(3);
                            titleText.setText(messageInfoBean.getData().getTitle());
                            // A sender_id of 0 leaves fromText with its layout text. Any other
                            // value is shown as its number, so 15 becomes "15".
                            if (messageInfoBean.getData().getSender_id() != 0) {
                                fromText.setText("" + messageInfoBean.getData().getSender_id());
                            }
                            timeText.setText(messageInfoBean.getData().getCreate_time());
                            contentText.setText(messageInfoBean.getData().getContent());
                        } else {
                            baseFrameLayout.setState(2);
                        }
                    } else {
                        baseFrameLayout.setState(1);
                    }
                } catch (JSONException e) {
                    baseFrameLayout.setState(1);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // No result is set on failure, so the list screen does not reload unless an
                // earlier attempt succeeded.
                baseFrameLayout.setState(1);
                ToastUtil.showShort("连接超时");
            }
        });
    }

    @Override
	protected void setListener() {
		actionbar.setListener(this);
        baseFrameLayout.setListener(this);

	}

	@Override
	protected void initRequestParams() {
		requestMessageInfoBean = new RequestMessageInfoBean();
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
	public void rightOnClickListener(View view) {

	}

	@Override
	public void leftOnClickListener(View view) {
		finish();
	}

    @Override
    public void onAnewLoadListener() {
        // Reposts the same id read in initView.
        loadData();
    }
}

/*
 * Shows the user's invite code and, when a platform icon is tapped, shares an invitation through
 * ShareUtil to WeChat, WeChat Moments, QQ or Sina Weibo. The code is read once from the cached
 * user data in initView and added to every message text. The two WeChat targets share a link built
 * from API.SHARE_URL with the phone number and invite code, while QQ and Weibo share a fixed
 * download link.
 */
package com.brameria.alliance.activity.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.ShareUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;

/**
 * @类描述： 创学联盟app下载 一键邀请分享
 */
public class ShareAppActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener {
	private Actionbar actionbar;
	private TextView codeText;// 邀请码的文本框
	private LinearLayout wxLayout, wxfLayout, qqLayout, sinaLayout;// 分享的图标按钮
	private ShareUtil shareUtil;
	private String vCode;

	@Override
	protected int setContentView() {
		return R.layout.activity_share_app;
	}

	@Override
	protected void initView() {
		baseFrameLayout.setState(3);
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		codeText = (TextView) findViewById(R.id.inv_text);
		wxLayout = (LinearLayout) findViewById(R.id.share_wx_layout);
		wxfLayout = (LinearLayout) findViewById(R.id.share_wxf_layout);
		qqLayout = (LinearLayout) findViewById(R.id.share_qq_layout);
		sinaLayout = (LinearLayout) findViewById(R.id.share_sina_layout);
		setStatusBarColor(R.color.transparent);
		shareUtil = new ShareUtil(this);
		// Read once here, so the label and message texts keep this value for the lifetime of the
		// screen.
		vCode =  AppConfig.getInstance().getUserData().getVisit_code();
		codeText.setText("邀请码:" +vCode);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		wxLayout.setOnClickListener(this);
		wxfLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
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

	/**
	 * The right action bar button does nothing on this screen.
	 */
	@Override
	public void rightOnClickListener(View v) {

	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wx_layout:
			
			// String.format fills SHARE_URL's placeholders with the telephone first and the visit
			// code second; the link reads the code fresh from AppConfig, while the message text
			// uses vCode.
			shareUtil.share(Wechat.NAME, "创学联盟●爱上好导师","每天学习十分钟,创学把你变富翁,邀请码:"+vCode,String.format(API.SHARE_URL,AppConfig.getInstance().getUserData().getTelephone(),AppConfig.getInstance().getUserData().getVisit_code()));
			break;
		case R.id.share_wxf_layout:
			shareUtil.share(WechatMoments.NAME, "创学联盟●爱上好导师","每天学习十分钟,创学把你变富翁,邀请码:"+vCode,String.format(API.SHARE_URL,AppConfig.getInstance().getUserData().getTelephone(),AppConfig.getInstance().getUserData().getVisit_code()));
			break;
		case R.id.share_qq_layout:
			// The link is fixed and carries no invite code, so the code appears only in the
			// message text.
			shareUtil.share(QQ.NAME, "创学联盟●爱上好导师","每天学习十分钟,创学把你变富翁,邀请码:"+vCode,"http://download.example/app");
			break;
		case R.id.share_sina_layout:
			shareUtil.share(SinaWeibo.NAME, "创学联盟●爱上好导师","每天学习十分钟,创学把你变富翁,邀请码:"+vCode,"http://download.example/app");
			break;
		default:
			break;
		}
	}
}

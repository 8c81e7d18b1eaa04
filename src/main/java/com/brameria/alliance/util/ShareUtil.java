/*
 * Shares a course link through ShareSDK to QQ, Sina Weibo, WeChat or WeChat Moments, either
 * straight to one named platform or through the one-key share dialog. The constructor first writes
 * the app icon as a PNG into the logo folder, and both paths attach that file as the image. Direct
 * shares report to this object's callbacks, which only log.
 */
package com.brameria.alliance.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brameria.alliance.R;
import com.brameria.alliance.constant.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ShareUtil implements PlatformActionListener {

	/**
	 * Used both to read the icon resource at construction and to host the share dialog.
	 */
	private Activity context;

	public ShareUtil(Activity context) {
		this.context = context;
		// Must run before any share so the image path set on the params points at an existing
		// file.
		getIcon();
	}

	/**
	 * 第三方分享
	 */
	public void share(String shareName, String title, String courseName, String shareUrl) {
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 每个平台的分享内容都不同
		LogUtil.e("shareName:" + shareName);
		// A platform name other than the four handled leaves these params unset, and the share
		// below still runs with them.
		Platform.ShareParams sp = new Platform.ShareParams();
		if (shareName.equals(QQ.NAME)) {
			sp.setTitle(title);
			sp.setText(courseName);// 文本类容
			sp.setImagePath(Constants.LOGO_DIR + "/ic_alliance.png");
			sp.setTitleUrl(shareUrl);
		} else if (shareName.equals(SinaWeibo.NAME)) {
			// Weibo gets one text block, e.g. title "A", course "B" and url "u" become the three
			// lines "A", "B", "u".
			sp.setText(title + "\n" + courseName + "\n" + shareUrl);
			sp.setShareType(4);
			sp.setImagePath(Constants.LOGO_DIR + "/ic_alliance.png");
		} else if (shareName.equals(Wechat.NAME)) { // 微信好友分享
			sp.setTitle(title);
			sp.setText(courseName);// 文本类容
			sp.setImagePath(Constants.LOGO_DIR + "/ic_alliance.png");
			sp.setShareType(4);
			sp.setUrl(shareUrl);
		} else if (shareName.equals(WechatMoments.NAME)) {// 微信朋友圈
			sp.setTitle(title + "," + courseName);
			sp.setText(courseName);// 文本类容
			sp.setImagePath(Constants.LOGO_DIR + "/ic_alliance.png");
			sp.setShareType(4);
			sp.setUrl(shareUrl);
		}
		Platform platform = ShareSDK.getPlatform(shareName);
		platform.setPlatformActionListener(this); // 设置分享事件回调
		// A still-valid authorization is dropped before sharing, so the platform authorizes again
		// for this share.
		if (platform.isAuthValid()) {
			platform.removeAccount();
		}
		// Results come back to onComplete, onError or onCancel below because this object was set
		// as the listener.
		platform.share(sp);
	}

	/**
	 * 第三方分享（一键分享界面）
	 */
	public void share(final String title, final String secondTitle, final String shareUrl) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// Runs for the platform picked in the dialog and fills the same fields as the direct path,
		// with secondTitle in place of the course name.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// 判断指定平台时，对不同平台执行不同的操作
				if (QQ.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(title);
					paramsToShare.setText(secondTitle);// 文本类容
					paramsToShare.setTitleUrl(shareUrl);
					paramsToShare.setImagePath(Constants.LOGO_DIR + "/ic_alliance.png");
				} else if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(title + "\n" + secondTitle + "\n" + shareUrl);
					paramsToShare.setShareType(4);
					paramsToShare.setImagePath(Constants.LOGO_DIR + "/ic_alliance.png");
				} else if (Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(title);
					paramsToShare.setText(secondTitle);// 文本类容
					paramsToShare.setImagePath(Constants.LOGO_DIR + "/ic_alliance.png");
					paramsToShare.setShareType(4);
					paramsToShare.setUrl(shareUrl);
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setTitle(title + "," + secondTitle);
					paramsToShare.setText(secondTitle);// 文本类容
					paramsToShare.setImagePath(Constants.LOGO_DIR + "/ic_alliance.png");
					paramsToShare.setShareType(4);
					paramsToShare.setUrl(shareUrl);
				}
			}
		});
		oks.show(context);
	}

	/**
	 * 分享回调
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashmap) {
		LogUtil.e("onComplete share name:" + platform.getName() + ",i:" + i + ",hashmap:" + hashmap.toString());
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		LogUtil.e("onError share name:" + platform.getName() + ",i:" + i + ",Throwable:" + throwable.getMessage());
	}

	@Override
	public void onCancel(Platform platform, int i) {
		LogUtil.e("onCancel share name:" + platform.getName() + ",i:" + i);
	}

	/**
	 * 获取logo图标
	 */
	private void getIcon() {
		File logoDir = new File(Constants.LOGO_DIR);
		if (!logoDir.exists()) {// 如果文件夹不存在
			// The folder has to exist before the icon file can be created in it.
			logoDir.mkdirs();// 创建一个文件夹
		}
		InputStream is = context.getResources().openRawResource(R.drawable.ic_app);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(is);
		Bitmap bitmap = bitmapDrawable.getBitmap();
		File file = new File(Constants.LOGO_DIR + "/ic_alliance.png");
		FileOutputStream fOut = null;
		try {
			is.close();
			// createNewFile leaves an existing file alone and the stream then overwrites it, so
			// each construction rewrites the icon.
			file.createNewFile();
			fOut = new FileOutputStream(file);
		} catch (IOException e1) {
			e1.printStackTrace();
			// If the file can't be opened, the method stops and no icon is written.
			return;
		}
		// PNG is lossless, so the quality value 50 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 50, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

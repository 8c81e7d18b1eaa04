package com.brameria.alliance.constant;

import com.brameria.alliance.util.SDCardUtils;

public class Constants {

	/**
	 * Table codes passed as type to DBHelper and DBUtil; the tests pass the literals 1, 2 and
	 * 3, so these values must not change.
	 */
	public static final int TABLE_DOWNLOAD = 1;//下载
	public static final int TABLE_PLAYER = 2;//播放
	public static final int TABLE_SEARCH = 3;//搜索

	public static final String TEST_VIDEO = "C2293F225AF075449C33DC5901307461";//测试视频
	public static final String VIDEO_USER_ID = "YOUR_VIDEO_USER_ID";//视频用户id
	public static final String VIDEO_KEY = "YOUR_VIDEO_KEY";//密鑰


	public static final int ERR_CODE = 0;
	public static final String ERR_SUCCESS = "SUCCESS";
	public static final int REQ_LOGIN = 500;
	public static final int REQ_200 = 200;

	/**
	 * Not final, so this value is shared and can be changed anywhere in the app.
	 */
	public static String TIMESTAMP = "";

	public static final int ALTER_NICKNAME = 100;//修改昵称
	public static final int ALTER_SEX = 200;//性别
	public static final int ALTER_EMAIL = 300;//邮箱
	public static final int ALTER_ADDRESS = 400;//地址

	public static final int REGISTER_PASSWORD = 1;//注册密码
	public static final int FORGET_PASSWORD = 2;//忘记/重设密码
	public static final int ALTER_PASSWORD = 3;//修改登录密码
	public static final int BINDING_BANK = 4;//绑定银行卡
	public static final int ALTER_PAY_PASSWORD = 5;//修改支付密码
	public static final int FORGET_PAY_PASSWORD = 6;//忘记/重设支付密码

	public static final int PAY_VIDEO = 1;//购买视频
	public static final int PAY_VIP = 2;//购买VIP
	public static final int PAY_REPLACE_VIP = 3;//提前升级VIP
	public static final int PAY_RECHARGE = 4;//充值

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";// 微信AppID
	public static final String BANK_KEY = "YOUR_BANK_KEY";// 银行卡密鑰
	/**
	 * Built once when Constants loads, from what getSDCardPath() returns then; that path must end
	 * with a separator.
	 */
	public static final String VIDEO_CACHE_DIR = SDCardUtils.getSDCardPath()
			+ "alliance365" + "/" + "videoCache";// 视频源文件存储目录
	public static final String LOGO_DIR = SDCardUtils.getSDCardPath() + "alliance365"
			+ "/" + "imageCache";// 图标文件存储目录
	public static final String TYPE = "type";
}

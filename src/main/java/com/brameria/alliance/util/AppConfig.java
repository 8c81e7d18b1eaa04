/*
 * Lazily created singleton that keeps login, account and first-run settings in the application's
 * private "Preferences" SharedPreferences file. Each public setter writes one key through a helper
 * that commits at once, and each getter reads its key with a fixed default. User profile data goes
 * through SaveUserInfo with the same preferences object.
 */
package com.brameria.alliance.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brameria.alliance.application.AllApplication;
import com.brameria.alliance.bean.UserDataBean;

/** 存放 shared preference 的键值 */
public class AppConfig {
	private static final String TAG = "AppConfig";
	private static final boolean D = false;
	/**
	 * Created by the first getInstance call; later calls return this same object.
	 */
	private static AppConfig mySelf = null;
	
	/**xml文件名称*/
	public static final String PREFERENCES_FILE_NAME = "Preferences";
	
	/**是否为第一次进入app*/
	public static final String IS_FIRST = "isFirst";

	// 第三方登录
	public static final String IS_THIRD_LOGIN = "isThirdLogin";

	public static final String KEY_USER = "user";  // 账号
	public static final String KEY_PASSWORD = "password"; // 密码
	public static final String QR_PASSWORD = "qr_password";
	
	/**当前版本号*/
	public static final String CURR_VERSION = "CurrVersion";
	
	/**判断是否登录*/
	public static final String IS_LOGIN = "isLogin";
	
	/**userId*/
	public static final String USER_ID = "userId";
	
	/**自动登录*/
	public static final String AUTO_LOGIN = "auto_login";
	
	/**保存密码*/
	public static final String KEEP_PASSWORD = "keep_password";
	
	/**保存账号*/
	public static final String KEEP_USERNAME = "keep_username";
	
	
	/**
	 * Stays null if opening the file throws in the constructor, because that exception is
	 * swallowed.
	 */
	SharedPreferences preferences = null;

	/**
	 * The first call opens the file through AllApplication.application, so it belongs after that
	 * field is set.
	 */
	public static AppConfig getInstance() {
		if (mySelf == null) {
			mySelf = new AppConfig();
		}
		return mySelf;
	}
	private AppConfig() {
		try {
			preferences = AllApplication.application.getSharedPreferences(
					PREFERENCES_FILE_NAME,
					Context.MODE_PRIVATE);
		} catch (Exception e) {
		}
	}
	/**
	 * commit() writes before returning, so a read right afterwards sees the value; each helper
	 * opens its own editor, so keys are saved one at a time.
	 */
	private void preferencesSetString(String key, String value) {

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	private void preferencesSetInt(String key, int value) {

		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	private void preferencesSetBoolean(String key, boolean value) {

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * Each getter helper returns defValue when the key was never written.
	 */
	private int preferencesGetInt(String key,int defValue) {
		return preferences.getInt(key, defValue);
	}
	private String preferencesGetString(String key,String defValue) {
		return preferences.getString(key, defValue);
	}
	private boolean preferencesGetBoolean(String key,boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
	
	
	public void setUserId(String userId) {
		preferencesSetString(USER_ID, userId);
	}

	public void setUser(String user) {
		preferencesSetString(KEY_USER, user);
	}

	public String getUser() {
		// An empty string means no account has been saved.
		return preferencesGetString(KEY_USER,"");
	}

	public void setPassword(String password) {
		preferencesSetString(KEY_PASSWORD, password);
	}

	public String getPassword() {
		return preferencesGetString(KEY_PASSWORD,"");
	}

	public void setQrPassword(String password) {
		preferencesSetString(QR_PASSWORD, password);
	}

	public String getQrPassword() {
		return preferencesGetString(QR_PASSWORD,"");
	}
	
	/**
	 * Defaults to true, so a fresh install counts as a first launch until false is stored.
	 */
	public boolean getIsFirst() {
		return preferencesGetBoolean(IS_FIRST,true);
	}
	public void setIsFirst(boolean isFirst) {
		preferencesSetBoolean(IS_FIRST, isFirst);
	}
	public int getCurrVersion() {
		// -1 means no version number has been stored yet.
		return preferencesGetInt(CURR_VERSION,-1);
	}
	public void setCurrVersion(int currVersion) {
		preferencesSetInt(CURR_VERSION, currVersion);
	}
	
	public void setIsLogin(boolean isLogin) {
		preferencesSetBoolean(IS_LOGIN, isLogin);
	}
	public boolean getIsLogin() {
		return preferencesGetBoolean(IS_LOGIN,false);
	}
	
	public void setUserData(UserDataBean userData) {
		SaveUserInfo.saveUserDataBean(preferences,userData);
		
	}
	public UserDataBean getUserData() {
		// The stored profile is read only while IS_LOGIN is true; otherwise a new, empty
		// UserDataBean is returned.
		return getIsLogin()?SaveUserInfo.getUserData(preferences):new UserDataBean();
	}
	
	public void setAutoLogin(boolean isAutoLogin) {
		preferencesSetBoolean(AUTO_LOGIN, isAutoLogin);
	}
	public boolean getAutoLogin() {
		// Auto-login and both keep flags default to false when unset.
		return preferencesGetBoolean(AUTO_LOGIN, false);
	}
	
	public void setKeepPassword(boolean isKeepPassword) {
		preferencesSetBoolean(KEEP_PASSWORD, isKeepPassword);
	}
	public boolean getKeepPassword() {
		return preferencesGetBoolean(KEEP_PASSWORD, false);
	}
	
	public void setKeepUsername(boolean isKeepUsername) {
		preferencesSetBoolean(KEEP_USERNAME, isKeepUsername);
	}
	public boolean getKeepUsername() {
		return preferencesGetBoolean(KEEP_USERNAME, false);
	}
}

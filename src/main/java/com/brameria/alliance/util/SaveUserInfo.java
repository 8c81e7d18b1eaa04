/*
 * Stores a UserDataBean as Gson JSON under one preferences key and reads it back.
 */
package com.brameria.alliance.util;

import android.content.SharedPreferences;

import com.brameria.alliance.bean.UserDataBean;
import com.google.gson.Gson;

/** Keeps the logged-in user's data as JSON in the preferences. */
public class SaveUserInfo {
	private static final String KEY_USER_DATA = "userData";

	public static void saveUserDataBean(SharedPreferences preferences, UserDataBean bean) {
		preferences.edit().putString(KEY_USER_DATA, new Gson().toJson(bean)).commit();
	}

	public static UserDataBean getUserData(SharedPreferences preferences) {
		UserDataBean bean = new Gson().fromJson(preferences.getString(KEY_USER_DATA, "{}"), UserDataBean.class);
		// A missing key parses "{}" into an empty bean; a stored "null" makes Gson return null,
		// which is replaced by a new bean, so the result is never null.
		return bean == null ? new UserDataBean() : bean;
	}
}

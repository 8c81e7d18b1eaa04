/*
 * Describes one setting row as a setting label, content text and int type, each exposed by a
 * getter and setter with no checks; type reads 0 until set.
 */
package com.brameria.alliance.bean.my;

public class SettingBean {
	private String setting;
	private String content;
	private int type;

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

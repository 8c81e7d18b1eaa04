/*
 * Holds the user_id and new nick_name for one change, both set through setters; user_id stays 0 if
 * unset.
 */
package com.brameria.alliance.bean.my;

public class RequestAlterNicknameBean {
	private long user_id;
	private String nick_name;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
}

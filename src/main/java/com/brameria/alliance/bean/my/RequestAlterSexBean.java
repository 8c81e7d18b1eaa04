/*
 * Holds a user_id and an int sex, set through setters; both read 0 until set.
 */
package com.brameria.alliance.bean.my;

public class RequestAlterSexBean {
	private long user_id;
	private int sex;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}

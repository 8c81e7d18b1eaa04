/*
 * Holds the user_id and new email for one change, set through setters; user_id stays 0 if unset.
 */
package com.brameria.alliance.bean.my;

public class RequestAlterEmailBean {
	private long user_id;
	private String email;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}

/*
 * A request body with only a user id, which callers set and never read back.
 */
package com.brameria.alliance.bean;

public class RequestUserBean {
	private long user_id;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
}

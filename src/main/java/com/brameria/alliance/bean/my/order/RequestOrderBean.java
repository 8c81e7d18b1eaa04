/*
 * Pairs a user_id with a page number; both are set-only and read 0 until set.
 */
package com.brameria.alliance.bean.my.order;

public class RequestOrderBean {
	private long user_id;
	private int page;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setPage(int page) {
		this.page = page;
	}
}

/*
 * Holds the user_id and an index_img string for one change, both set through setters; user_id
 * stays 0 if unset.
 */
package com.brameria.alliance.bean.my;

public class RequestAlterImageBean {
	private long user_id;
	private String index_img;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setIndex_img(String index_img) {
		this.index_img = index_img;
	}
}

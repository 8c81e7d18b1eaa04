/*
 * Holds the user_id and new address for one change, set through setters; user_id is a long that
 * stays 0 if unset.
 */
package com.brameria.alliance.bean.my;

public class RequestAlterAddressBean {
	private long user_id;
	private String address;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}

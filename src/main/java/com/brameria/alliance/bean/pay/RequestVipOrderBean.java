/*
 * Pairs a user_id with a telephone, both write-only through setters.
 */
package com.brameria.alliance.bean.pay;

public class RequestVipOrderBean {
	private long user_id;
	private String telephone;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}

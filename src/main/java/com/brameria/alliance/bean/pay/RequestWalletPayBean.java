/*
 * Holds user_id, order_id and pay_password for one payment; no getters exist, unset ids stay 0 and
 * pay_password stays null.
 */
package com.brameria.alliance.bean.pay;

public class RequestWalletPayBean {
	private long user_id;
	private long order_id;
	private String pay_password;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setOrder_id(long order_id) {
		this.order_id = order_id;
	}

	public void setPay_password(String pay_password) {
		this.pay_password = pay_password;
	}
}

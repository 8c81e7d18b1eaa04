/*
 * Holds order_id, code, to_user_id and pay_password for one payment, each set through its own
 * setter; both ids are longs that stay 0 if unset.
 */
package com.brameria.alliance.bean.pay;

public class RequestVipCodePayBean {
	private long order_id;
	private String code;
	private long to_user_id;
	private String pay_password;

	public void setOrder_id(long order_id) {
		this.order_id = order_id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTo_user_id(long to_user_id) {
		this.to_user_id = to_user_id;
	}

	public void setPay_password(String pay_password) {
		this.pay_password = pay_password;
	}
}

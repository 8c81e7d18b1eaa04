/*
 * Mutable holder of a user id and a total amount; the amount is a String, so no numeric check
 * happens here.
 */
package com.brameria.alliance.bean.pay;

public class RequestRechargeOrderBean {
	private String total_amount;
	private long user_id;
	public String getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	
}

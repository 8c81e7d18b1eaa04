/*
 * Mutable holder of a user id and a payment password string, held as plain text in this object.
 */
package com.brameria.alliance.bean.my.wallet.manger;

public class RequestValidateBean {
	private String pay_passwd;//支付密码
	private long user_id;
	
	public String getPay_passwd() {
		return pay_passwd;
	}
	public void setPay_passwd(String pay_passwd) {
		this.pay_passwd = pay_passwd;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	
}

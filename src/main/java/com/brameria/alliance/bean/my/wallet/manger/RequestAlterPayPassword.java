/*
 * Holds the user_id and new pay_passwd for one change, both write-only through setters.
 */
package com.brameria.alliance.bean.my.wallet.manger;

public class RequestAlterPayPassword {
	private long user_id;
	private String pay_passwd;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setPay_passwd(String pay_passwd) {
		this.pay_passwd = pay_passwd;
	}
}

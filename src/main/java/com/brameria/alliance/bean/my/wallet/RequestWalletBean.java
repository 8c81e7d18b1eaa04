/*
 * Holds just a user_id, written by its one setter and never read here.
 */
package com.brameria.alliance.bean.my.wallet;

public class RequestWalletBean {
	private long user_id;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
}

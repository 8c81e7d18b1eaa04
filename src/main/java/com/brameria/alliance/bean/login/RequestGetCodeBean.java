/*
 * Holds a telephone and an int type, set by setters only, with no getter to read them back.
 */
package com.brameria.alliance.bean.login;

public class RequestGetCodeBean {
	private String telephone;
	private int type;

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setType(int type) {
		this.type = type;
	}
}

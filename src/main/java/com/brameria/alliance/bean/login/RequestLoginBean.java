/*
 * Holds a telephone and a password, filled through setters; the class has no getters, so nothing
 * here reads them back.
 */
package com.brameria.alliance.bean.login;

public class RequestLoginBean {
	private String telephone;
	private String password;

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

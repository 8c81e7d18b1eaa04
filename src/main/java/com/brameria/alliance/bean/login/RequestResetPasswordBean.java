/*
 * Collects telephone, password, visit_code and nick_name for one request through four setters with
 * no getters; any field left unset stays null.
 */
package com.brameria.alliance.bean.login;

public class RequestResetPasswordBean {
	private String telephone;
	private String password;
	private String visit_code;
	private String nick_name;

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVisit_code(String visit_code) {
		this.visit_code = visit_code;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
}

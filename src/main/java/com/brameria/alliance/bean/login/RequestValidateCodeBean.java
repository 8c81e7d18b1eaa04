/*
 * Holds telephone, type and active_code, set through setters only; type stays 0 and the strings
 * stay null until their setters are called.
 */
package com.brameria.alliance.bean.login;

public class RequestValidateCodeBean {
	private String telephone;
	private int type;
	private String active_code;

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setActive_code(String active_code) {
		this.active_code = active_code;
	}
}

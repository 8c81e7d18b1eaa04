/*
 * Wraps a single String data with a plain getter and setter.
 */
package com.brameria.alliance.bean.pay;

public class PayBean {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}

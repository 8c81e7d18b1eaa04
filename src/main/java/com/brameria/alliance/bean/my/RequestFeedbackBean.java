/*
 * Holds user_id, feedback content and a telephone, each set through its own setter; no getters
 * exist, so the three values are only written here.
 */
package com.brameria.alliance.bean.my;

public class RequestFeedbackBean {
	private long user_id;
	private String content;
	private String telephone;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}

/*
 * Wraps a single UserDataBean under data; getData returns the same reference that setData stored.
 */
package com.brameria.alliance.bean.login;

import com.brameria.alliance.bean.UserDataBean;

public class UserBean {
	private UserDataBean data;

	public UserDataBean getData() {
		return data;
	}

	public void setData(UserDataBean data) {
		this.data = data;
	}
}

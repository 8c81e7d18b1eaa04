/*
 * data is a plain list of hot search terms, the same List<String> shape that SearchAdapter takes.
 */
package com.brameria.alliance.bean.home.search;

import java.util.List;

public class HotBean {
	private List<String> data;

	public List<String> getData() {
		return data;
	}

	public void setData(List<String> data) {
		this.data = data;
	}
}

/*
 * A request body holding ids as a single string rather than a list.
 */
package com.brameria.alliance.bean.coll;

public class RequestDeleteCollBean {
	private String ids;

	public void setIds(String ids) {
		this.ids = ids;
	}
}

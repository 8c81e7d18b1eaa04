/*
 * Holds one row of four values, an int type plus title, urlPath and content strings, each with a
 * getter and setter and no logic between them.
 */
package com.brameria.alliance.bean.my;

public class PersonalDataBean {
	/**
	 * type reads 0 when never set, while the three strings read null.
	 */
	private int type;
	private String title;
	private String urlPath;
	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

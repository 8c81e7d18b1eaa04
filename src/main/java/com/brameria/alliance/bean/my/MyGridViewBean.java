/*
 * Pairs a display name with an int image, both read and written through plain getters and setters
 * with no checks.
 */
package com.brameria.alliance.bean.my;

public class MyGridViewBean {
	private String name;
	private int image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}
}

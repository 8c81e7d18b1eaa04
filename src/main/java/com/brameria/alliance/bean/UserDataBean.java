/*
 * Holds one user's profile: id, phone, nickname, sex, email, address, image path, grade, remaining
 * days and visit code. It implements Serializable, so it can be passed whole through Java
 * serialization, such as in a Bundle.
 */
package com.brameria.alliance.bean;

import java.io.Serializable;

public class UserDataBean implements Serializable {
	private long user_id;
	private String telephone;
	private String nick_name;
	/**
	 * sex is an int, but no code here gives meaning to its values.
	 */
	private int sex;
	private String email;
	private String address;
	private String index_img;
	/**
	 * grade and remain_day are kept as text even if they look numeric. For example, a remain_day
	 * of "30" must be parsed before any arithmetic.
	 */
	private String grade;
	private String remain_day;
	private String visit_code;

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIndex_img() {
		return index_img;
	}

	public void setIndex_img(String index_img) {
		this.index_img = index_img;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getRemain_day() {
		return remain_day;
	}

	public void setRemain_day(String remain_day) {
		this.remain_day = remain_day;
	}

	public String getVisit_code() {
		return visit_code;
	}

	public void setVisit_code(String visit_code) {
		this.visit_code = visit_code;
	}
}

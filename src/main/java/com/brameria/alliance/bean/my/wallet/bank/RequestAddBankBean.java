/*
 * Collects the fields for adding one bank card, namely user_id, attribution, logo, bank_name,
 * card_number, holder, telephone, id_card, city and active_code, through setters. telephone alone
 * has a getter, and toString builds a one-line text form of the bean.
 */
package com.brameria.alliance.bean.my.wallet.bank;

import java.io.Serializable;

/**
 * Implements Serializable with no declared serialVersionUID, so Java derives one from the class
 * shape.
 */
public class RequestAddBankBean implements Serializable {
	private long user_id;
	private String attribution;
	private String logo;
	private String bank_name;
	private String card_number;
	private String holder;
	private String telephone;
	private String id_card;
	private String city;
	/**
	 * active_code is set like the other fields but left out of toString.
	 */
	private String active_code;

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setAttribution(String attribution) {
		this.attribution = attribution;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}

	public void setHolder(String holder) {
		this.holder = holder;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setActive_code(String active_code) {
		this.active_code = active_code;
	}

	@Override
	public String toString() {
		// Values are concatenated directly, so an unset string prints as null, as in holder=null,
		// and an unset user_id prints 0.
		return "RequestAddBankBean{user_id=" + user_id + ", attribution=" + attribution + ", logo=" + logo
				+ ", bank_name=" + bank_name + ", card_number=" + card_number + ", holder=" + holder
				+ ", telephone=" + telephone + ", id_card=" + id_card + ", city=" + city + "}";
	}
}

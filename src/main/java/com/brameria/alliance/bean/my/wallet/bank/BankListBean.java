/*
 * Holds a list of bank card entries under data, each DataBean giving a bank_card_id, an
 * attribution and a card_number through plain accessors.
 */
package com.brameria.alliance.bean.my.wallet.bank;

import java.io.Serializable;
import java.util.List;

public class BankListBean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * Only DataBean implements Serializable, so a single entry can go through Java serialization
	 * while the outer BankListBean cannot.
	 */
	public static class DataBean implements Serializable {
		private long bank_card_id;
		private String attribution;
		/**
		 * card_number is a String, so leading zeros and long digit runs are kept as given.
		 */
		private String card_number;

		public long getBank_card_id() {
			return bank_card_id;
		}

		public void setBank_card_id(long bank_card_id) {
			this.bank_card_id = bank_card_id;
		}

		public String getAttribution() {
			return attribution;
		}

		public void setAttribution(String attribution) {
			this.attribution = attribution;
		}

		public String getCard_number() {
			return card_number;
		}

		public void setCard_number(String card_number) {
			this.card_number = card_number;
		}
	}
}

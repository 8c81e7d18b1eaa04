/*
 * Mutable holder of the single bank card id that a delete request names.
 */
package com.brameria.alliance.bean.my.wallet.bank;

public class RequestDeleteBankCaredBean {
	private long bank_card_id;

	public long getBank_card_id() {
		return bank_card_id;
	}

	public void setBank_card_id(long bank_card_id) {
		this.bank_card_id = bank_card_id;
	}
}

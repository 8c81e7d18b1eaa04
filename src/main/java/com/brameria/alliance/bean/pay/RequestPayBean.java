/*
 * Holds just an order_id, written by its one setter and never read here.
 */
package com.brameria.alliance.bean.pay;

public class RequestPayBean {
	private long order_id;

	public void setOrder_id(long order_id) {
		this.order_id = order_id;
	}
}

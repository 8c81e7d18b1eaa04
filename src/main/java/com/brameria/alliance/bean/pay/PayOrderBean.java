/*
 * Wraps an order summary whose DataBean carries order_id, order_ptotal and user_total_amount
 * through plain accessors.
 */
package com.brameria.alliance.bean.pay;

import java.io.Serializable;

/**
 * Both this class and DataBean implement Serializable, so the whole bean can go through Java
 * serialization.
 */
public class PayOrderBean implements Serializable {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private long order_id;
		private double order_ptotal;
		/**
		 * user_total_amount and order_ptotal are stored side by side; nothing here compares them.
		 */
		private double user_total_amount;

		public long getOrder_id() {
			return order_id;
		}

		public void setOrder_id(long order_id) {
			this.order_id = order_id;
		}

		public double getOrder_ptotal() {
			return order_ptotal;
		}

		public void setOrder_ptotal(double order_ptotal) {
			this.order_ptotal = order_ptotal;
		}

		public double getUser_total_amount() {
			return user_total_amount;
		}

		public void setUser_total_amount(double user_total_amount) {
			this.user_total_amount = user_total_amount;
		}
	}
}

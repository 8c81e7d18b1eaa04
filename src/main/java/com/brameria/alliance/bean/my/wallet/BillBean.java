/*
 * Holds one page of bill entries: data wraps a DataBean with a list of ListBean rows and a
 * pageSize, and each row carries order_id, description, create_time and total_amount through plain
 * accessors.
 */
package com.brameria.alliance.bean.my.wallet;

import java.util.List;

public class BillBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private List<ListBean> list;
		/**
		 * pageSize is stored as given and is not checked against the list length.
		 */
		private int pageSize;

		public List<ListBean> getList() {
			return list;
		}

		public void setList(List<ListBean> list) {
			this.list = list;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public static class ListBean {
			/**
			 * order_id is a long, so ids beyond the int limit of 2147483647 still fit.
			 */
			private long order_id;
			private String description;
			private String create_time;
			/**
			 * total_amount is a double stored as given; no sign or rounding is applied here.
			 */
			private double total_amount;

			public long getOrder_id() {
				return order_id;
			}

			public void setOrder_id(long order_id) {
				this.order_id = order_id;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public String getCreate_time() {
				return create_time;
			}

			public void setCreate_time(String create_time) {
				this.create_time = create_time;
			}

			public double getTotal_amount() {
				return total_amount;
			}

			public void setTotal_amount(double total_amount) {
				this.total_amount = total_amount;
			}
		}
	}
}

/*
 * Holds one page of orders: data wraps a DataBean with a list of ListBean entries and a pageSize,
 * and each entry carries order_id, description, ptotal and update_time. Every level is filled and
 * read through plain getters and setters with no derived values.
 */
package com.brameria.alliance.bean.my.order;

import java.util.List;

public class OrderBean {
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
		 * pageSize is stored as given; nothing ties it to list.size(), so the two can differ.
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
			private long order_id;
			private String description;
			/**
			 * ptotal is a double returned unchanged, with no rounding or scale applied here.
			 */
			private double ptotal;
			/**
			 * update_time is a String, so no date parsing or ordering happens in this class.
			 */
			private String update_time;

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

			public double getPtotal() {
				return ptotal;
			}

			public void setPtotal(double ptotal) {
				this.ptotal = ptotal;
			}

			public String getUpdate_time() {
				return update_time;
			}

			public void setUpdate_time(String update_time) {
				this.update_time = update_time;
			}
		}
	}
}

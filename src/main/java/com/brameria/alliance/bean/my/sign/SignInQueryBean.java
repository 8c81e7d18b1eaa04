/*
 * Wraps an int code and a DataBean page of sign-in records; the page carries list, pageSize and
 * totalRow, and each ListBean holds a create_time string and an int score_value.
 */
package com.brameria.alliance.bean.my.sign;

import java.util.List;

public class SignInQueryBean {
	/**
	 * code sits beside data and nothing here checks it before data is read; it reads 0 if never
	 * set.
	 */
	private int code;
	private DataBean data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private List<ListBean> list;
		private int pageSize;
		/**
		 * totalRow is held apart from pageSize and no page count is computed here; totalRow 25
		 * with pageSize 10 gives three pages by ceiling division.
		 */
		private int totalRow;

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

		public int getTotalRow() {
			return totalRow;
		}

		public void setTotalRow(int totalRow) {
			this.totalRow = totalRow;
		}

		public static class ListBean {
			private String create_time;
			private int score_value;

			public String getCreate_time() {
				return create_time;
			}

			public void setCreate_time(String create_time) {
				this.create_time = create_time;
			}

			public int getScore_value() {
				return score_value;
			}

			public void setScore_value(int score_value) {
				this.score_value = score_value;
			}
		}
	}
}

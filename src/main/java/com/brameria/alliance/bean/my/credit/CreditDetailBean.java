/*
 * Holds a list of score records under data, each with a text score_desc, a create_time string and
 * an int score_value.
 */
package com.brameria.alliance.bean.my.credit;

import java.util.List;

public class CreditDetailBean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean {
		private String score_desc;
		private String create_time;
		/**
		 * score_value is a plain int with no sign or range check, so a negative value is stored
		 * exactly as given.
		 */
		private int score_value;

		public String getScore_desc() {
			return score_desc;
		}

		public void setScore_desc(String score_desc) {
			this.score_desc = score_desc;
		}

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

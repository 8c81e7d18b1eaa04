/*
 * Holds one page of team members: data wraps a DataBean with list and pageSize, and each ListBean
 * has nick_name, telephone, visit_code and count_lower_user. Its member fields match those of
 * TeamBean's LowerUserPageBean.ListBean, but the two are separate types and one cannot stand in
 * for the other.
 */
package com.brameria.alliance.bean.my.team;

import java.util.List;

public class Team2Bean {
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
		 * Unlike TeamBean's page type, this DataBean has only pageSize and no totalRow.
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
			private String nick_name;
			private String telephone;
			private String visit_code;
			/**
			 * count_lower_user is an int stored as given; it reads 0 until set.
			 */
			private int count_lower_user;

			public String getNick_name() {
				return nick_name;
			}

			public void setNick_name(String nick_name) {
				this.nick_name = nick_name;
			}

			public String getTelephone() {
				return telephone;
			}

			public void setTelephone(String telephone) {
				this.telephone = telephone;
			}

			public String getVisit_code() {
				return visit_code;
			}

			public void setVisit_code(String visit_code) {
				this.visit_code = visit_code;
			}

			public int getCount_lower_user() {
				return count_lower_user;
			}

			public void setCount_lower_user(int count_lower_user) {
				this.count_lower_user = count_lower_user;
			}
		}
	}
}

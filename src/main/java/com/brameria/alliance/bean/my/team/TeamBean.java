/*
 * Describes a user's team summary: data wraps a DataBean with the user's visit code, grade, two
 * double totals, an int score and a nested lower_user_page. That page is a LowerUserPageBean with
 * list, pageSize and totalRow, and each of its ListBean entries describes one member by nick_name,
 * telephone, visit_code and count_lower_user. Every level is built and read through plain getters
 * and setters, with no value derived from another.
 */
package com.brameria.alliance.bean.my.team;

import java.util.List;

public class TeamBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private String user_visit_code;
		/**
		 * user_grade is a bare int; no range of grades is enforced here.
		 */
		private int user_grade;
		/**
		 * sum_lower_amount and sum_amount are independent doubles; neither is computed from the
		 * other or from lower_user_page.
		 */
		private double sum_lower_amount;
		private double sum_amount;
		private int sum_score;
		/**
		 * lower_user_page is null until set, so reading its list needs a null check first.
		 */
		private LowerUserPageBean lower_user_page;

		public String getUser_visit_code() {
			return user_visit_code;
		}

		public void setUser_visit_code(String user_visit_code) {
			this.user_visit_code = user_visit_code;
		}

		public int getUser_grade() {
			return user_grade;
		}

		public void setUser_grade(int user_grade) {
			this.user_grade = user_grade;
		}

		public double getSum_lower_amount() {
			return sum_lower_amount;
		}

		public void setSum_lower_amount(double sum_lower_amount) {
			this.sum_lower_amount = sum_lower_amount;
		}

		public double getSum_amount() {
			return sum_amount;
		}

		public void setSum_amount(double sum_amount) {
			this.sum_amount = sum_amount;
		}

		public int getSum_score() {
			return sum_score;
		}

		public void setSum_score(int sum_score) {
			this.sum_score = sum_score;
		}

		public LowerUserPageBean getLower_user_page() {
			return lower_user_page;
		}

		public void setLower_user_page(LowerUserPageBean lower_user_page) {
			this.lower_user_page = lower_user_page;
		}

		public static class LowerUserPageBean {
			private List<ListBean> list;
			private int pageSize;
			/**
			 * No page count is computed here; totalRow 21 with pageSize 10 gives three pages by
			 * ceiling division, the last holding one member.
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
				private String nick_name;
				private String telephone;
				private String visit_code;
				/**
				 * count_lower_user is stored as given and not counted from any list in this class.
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
}

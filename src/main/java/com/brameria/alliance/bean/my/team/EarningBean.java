/*
 * Wraps a DataBean holding a double sum_amount and a list of TeamIncomesBean entries, each with an
 * int count and a double amount, all through plain accessors.
 */
package com.brameria.alliance.bean.my.team;

import java.util.List;

public class EarningBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		/**
		 * sum_amount is stored as given and not summed from team_incomes; amounts 1.5 and 2.5 do
		 * not make it 4.0 here.
		 */
		private double sum_amount;
		private List<TeamIncomesBean> team_incomes;

		public double getSum_amount() {
			return sum_amount;
		}

		public void setSum_amount(double sum_amount) {
			this.sum_amount = sum_amount;
		}

		public List<TeamIncomesBean> getTeam_incomes() {
			return team_incomes;
		}

		public void setTeam_incomes(List<TeamIncomesBean> team_incomes) {
			this.team_incomes = team_incomes;
		}

		public static class TeamIncomesBean {
			private int count;
			private double amount;

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}

			public double getAmount() {
				return amount;
			}

			public void setAmount(double amount) {
				this.amount = amount;
			}
		}
	}
}

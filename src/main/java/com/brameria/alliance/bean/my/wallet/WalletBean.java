/*
 * Wraps a DataBean of four double amounts, total_amount, video_amount, v_total_amount and
 * team_amount, plus an int is_pay_password, all through plain accessors.
 */
package com.brameria.alliance.bean.my.wallet;

public class WalletBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		/**
		 * None of the four amounts is derived from the others; total_amount is not recomputed from
		 * video_amount and team_amount.
		 */
		private double total_amount;
		private double video_amount;
		private double v_total_amount;
		private double team_amount;
		/**
		 * is_pay_password is an int rather than a boolean, so any value, not only 0 or 1, can be
		 * stored; it reads 0 if never set.
		 */
		private int is_pay_password;

		public double getTotal_amount() {
			return total_amount;
		}

		public void setTotal_amount(double total_amount) {
			this.total_amount = total_amount;
		}

		public double getVideo_amount() {
			return video_amount;
		}

		public void setVideo_amount(double video_amount) {
			this.video_amount = video_amount;
		}

		public double getV_total_amount() {
			return v_total_amount;
		}

		public void setV_total_amount(double v_total_amount) {
			this.v_total_amount = v_total_amount;
		}

		public double getTeam_amount() {
			return team_amount;
		}

		public void setTeam_amount(double team_amount) {
			this.team_amount = team_amount;
		}

		public int getIs_pay_password() {
			return is_pay_password;
		}

		public void setIs_pay_password(int is_pay_password) {
			this.is_pay_password = is_pay_password;
		}
	}
}

package com.brameria.alliance.bean.my.credit;

import java.util.List;

/**
 * Wraps a DataBean that pairs an int score_sum with a list of ScoreRulesBean entries, each rule
 * holding score_type, score_value, score_desc and flag. Nothing here computes score_sum from the
 * rules, so the two agree only as far as the values set into them agree.
 */
public class MyCreditBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		/**
		 * score_sum is stored as given; rules with values 5 and 10 do not make it 15 unless 15 is
		 * set.
		 */
		private int score_sum;
		private List<ScoreRulesBean> score_rules;

		public int getScore_sum() {
			return score_sum;
		}

		public void setScore_sum(int score_sum) {
			this.score_sum = score_sum;
		}

		public List<ScoreRulesBean> getScore_rules() {
			return score_rules;
		}

		public void setScore_rules(List<ScoreRulesBean> score_rules) {
			this.score_rules = score_rules;
		}

		public static class ScoreRulesBean {
			private int score_type;
			private int score_value;
			private String score_desc;
			/**
			 * flag is an int whose meaning is not enforced here; it reads 0 until setFlag is
			 * called.
			 */
			private int flag;

			public int getScore_type() {
				return score_type;
			}

			public void setScore_type(int score_type) {
				this.score_type = score_type;
			}

			public int getScore_value() {
				return score_value;
			}

			public void setScore_value(int score_value) {
				this.score_value = score_value;
			}

			public String getScore_desc() {
				return score_desc;
			}

			public void setScore_desc(String score_desc) {
				this.score_desc = score_desc;
			}

			public int getFlag() {
				return flag;
			}

			public void setFlag(int flag) {
				this.flag = flag;
			}
		}
	}
}

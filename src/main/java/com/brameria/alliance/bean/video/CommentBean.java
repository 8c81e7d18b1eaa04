/*
 * Holds one page of comments: data wraps a DataBean with a list of ListBean entries and a
 * pageSize, and each entry carries a telephone, a create_time and the comment content, all
 * strings.
 */
package com.brameria.alliance.bean.video;

import java.util.List;

public class CommentBean {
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
			 * telephone is stored and returned unchanged; nothing here masks or formats it.
			 */
			private String telephone;
			/**
			 * create_time is a String, so no date parsing or ordering happens here.
			 */
			private String create_time;
			private String content;

			public String getTelephone() {
				return telephone;
			}

			public void setTelephone(String telephone) {
				this.telephone = telephone;
			}

			public String getCreate_time() {
				return create_time;
			}

			public void setCreate_time(String create_time) {
				this.create_time = create_time;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}
		}
	}
}

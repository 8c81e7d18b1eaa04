/*
 * Holds a list of entries under data, with each DataBean carrying title, content, img_path and
 * create_time as strings through plain accessors.
 */
package com.brameria.alliance.bean.my.credit;

import java.util.List;

public class CreditActivityBean {
	/**
	 * data is null until setData is called; getData hands back that same list, so edits made
	 * through it change this bean.
	 */
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean {
		private String title;
		private String content;
		private String img_path;
		/**
		 * create_time is kept as a String, so no date parsing or ordering happens here.
		 */
		private String create_time;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getImg_path() {
			return img_path;
		}

		public void setImg_path(String img_path) {
			this.img_path = img_path;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
	}
}

/*
 * Holds one message's details under data: title, sender id, creation time and body content. Unlike
 * a MessageBean list entry, it includes the full content.
 */
package com.brameria.alliance.bean.coll;

public class MessageInfoBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private String title;
		private long sender_id;
		/**
		 * The creation time is kept as text, so any date handling is up to the code that reads it.
		 */
		private String create_time;
		private String content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public long getSender_id() {
			return sender_id;
		}

		public void setSender_id(long sender_id) {
			this.sender_id = sender_id;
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

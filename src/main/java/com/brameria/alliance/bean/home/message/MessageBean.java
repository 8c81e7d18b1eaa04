/*
 * One page of message list entries under data, with a pageSize. Each entry has an id, title,
 * creation time and int flag but no body content.
 */
package com.brameria.alliance.bean.home.message;

import java.util.List;

public class MessageBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private List<ListBean> list;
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
			 * The long id of the message entry. The body is not carried here; MessageInfoBean
			 * holds it.
			 */
			private long sms_info_id;
			private String title;
			private String create_time;
			/**
			 * An int flag that nothing here interprets.
			 */
			private int flag;

			public long getSms_info_id() {
				return sms_info_id;
			}

			public void setSms_info_id(long sms_info_id) {
				this.sms_info_id = sms_info_id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getCreate_time() {
				return create_time;
			}

			public void setCreate_time(String create_time) {
				this.create_time = create_time;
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

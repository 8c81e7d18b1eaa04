/*
 * One page of a user's collected videos plus a pageSize. Each list item reuses every HotVideosBean
 * field, so fields added there also appear here.
 */
package com.brameria.alliance.bean.coll;

import com.brameria.alliance.bean.home.HomeBean;

import java.util.List;

public class MyCollBean {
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

		/**
		 * collect_id identifies the collection entry itself, separate from the inherited video_id.
		 */
		public static class ListBean extends HomeBean.DataBean.HotVideosBean {
			private long collect_id;

			public long getCollect_id() {
				return collect_id;
			}

			public void setCollect_id(long collect_id) {
				this.collect_id = collect_id;
			}
		}
	}
}

/*
 * Holds one page of video entries: data wraps a DataBean whose list and pageSize are set and read
 * through plain accessors, and each ListBean entry adds nothing to
 * HomeBean.DataBean.HotVideosBean.
 */
package com.brameria.alliance.bean.home.video;

import com.brameria.alliance.bean.home.HomeBean;

import java.util.List;

public class VideoTypeListBean {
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

		public static class ListBean extends HomeBean.DataBean.HotVideosBean {
		}
	}
}

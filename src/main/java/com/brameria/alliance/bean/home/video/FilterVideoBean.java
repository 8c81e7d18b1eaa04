/*
 * data is a list of catalog id and name pairs. These are the same two fields as HomeBean's
 * CatalogsBean, without the image path.
 */
package com.brameria.alliance.bean.home.video;

import java.util.List;

public class FilterVideoBean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean {
		private long catalog_id;
		private String catalog_name;

		public long getCatalog_id() {
			return catalog_id;
		}

		public void setCatalog_id(long catalog_id) {
			this.catalog_id = catalog_id;
		}

		public String getCatalog_name() {
			return catalog_name;
		}

		public void setCatalog_name(String catalog_name) {
			this.catalog_name = catalog_name;
		}
	}
}

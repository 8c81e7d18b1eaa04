/*
 * Wraps a data object holding an int version number and a URL path. Because version_num is an int,
 * versions compare numerically, so 10 is greater than 9.
 */
package com.brameria.alliance.bean;

public class VersionBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private int version_num;
		private String url_path;

		public int getVersion_num() {
			return version_num;
		}

		public void setVersion_num(int version_num) {
			this.version_num = version_num;
		}

		public String getUrl_path() {
			return url_path;
		}

		public void setUrl_path(String url_path) {
			this.url_path = url_path;
		}
	}
}

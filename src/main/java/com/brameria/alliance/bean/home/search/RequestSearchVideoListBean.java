/*
 * Mutable holder for a paged video search: the search text, the page and a sort code; unset
 * numbers stay 0, which is none of the listed sort codes 1 to 3.
 */
package com.brameria.alliance.bean.home.search;

public class RequestSearchVideoListBean {
	private int page;
	private String video_name;// 搜索文字
	private int order_by;// 排序方式 1：创建时间 倒序，2：热度 倒序，3：评分 倒序

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getVideo_name() {
		return video_name;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public int getOrder_by() {
		return order_by;
	}

	public void setOrder_by(int order_by) {
		this.order_by = order_by;
	}

}

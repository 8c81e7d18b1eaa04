/*
 * Serializable wrapper around one list of DownloadVideoBean items, with toString printing that
 * list.
 */
package com.brameria.alliance.bean.download;

import java.io.Serializable;
import java.util.List;

/**
 * 下载
 */
public class DownloadingBean implements Serializable {
	/**
	 * Holds the caller's list itself, so later changes to it show here.
	 */
	private List<DownloadVideoBean> list;

	public DownloadingBean(List<DownloadVideoBean> items) {
		super();
		this.list = items;
	}

	public List<DownloadVideoBean> getList() {
		return list;
	}

	public void setList(List<DownloadVideoBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "DownloadingBean{" +
				"list=" + list +
				'}';
	}
}

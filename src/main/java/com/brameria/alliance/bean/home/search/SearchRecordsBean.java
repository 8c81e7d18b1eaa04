/*
 * One saved search: the search text, the owning user's long id and an int _id.
 * SearchRecordsAdapter reads only the text.
 */
package com.brameria.alliance.bean.home.search;

public class SearchRecordsBean {
	private String search;
	private long user_id;
	private int _id;

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
}

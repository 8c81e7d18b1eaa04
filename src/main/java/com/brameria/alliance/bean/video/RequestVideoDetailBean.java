/*
 * Pairs a video_id with a user_id, both longs set through setters and never read here.
 */
package com.brameria.alliance.bean.video;

public class RequestVideoDetailBean {
	private long video_id;
	private long user_id;

	public void setVideo_id(long video_id) {
		this.video_id = video_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
}

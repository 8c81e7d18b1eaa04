/*
 * Holds only a video id.
 */
package com.brameria.alliance.bean.download;

public class Downloaded {
	private String videoId;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}

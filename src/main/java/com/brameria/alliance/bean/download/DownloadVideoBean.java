/*
 * Holds one video download record: owner id, several ids, names, images, file path, view count,
 * description, index within its series, state and progress counters. It implements Serializable so
 * a whole record can be passed between screens or stored through Java serialization. Neither state
 * nor type is interpreted here, so readers must agree on their values.
 */
package com.brameria.alliance.bean.download;

import java.io.Serializable;

public class DownloadVideoBean implements Serializable {
	/**
	 * An int id kept apart from the string ids videoId and cc_id; the two kinds are not
	 * interchangeable.
	 */
	private int _id;
	private long userId;
	private String cc_id;
	private String videoId;
	private String parent_id;
	private int type;
	private String videoName;
	private String file;
	private String image;
	private String specialImage;
	private String specialName;
	private String countLook;
	private String videoCont;
	/**
	 * videoIndex is the video's position as an int, with no range enforced here.
	 */
	private int videoIndex;
	private int state;
	/**
	 * progress and maxProgress share an unstated unit. A percentage is progress * 100 /
	 * maxProgress, so 30 and 120 give 25. A maxProgress of 0 must be checked first to avoid
	 * dividing by zero.
	 */
	private int progress;
	private int maxProgress;
	/**
	 * size and countLook are text ready for display, not numbers to compute with.
	 */
	private String size;
	private String vd;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getCc_id() {
		return cc_id;
	}

	public void setCc_id(String cc_id) {
		this.cc_id = cc_id;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSpecialImage() {
		return specialImage;
	}

	public void setSpecialImage(String specialImage) {
		this.specialImage = specialImage;
	}

	public String getSpecialName() {
		return specialName;
	}

	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}

	public String getCountLook() {
		return countLook;
	}

	public void setCountLook(String countLook) {
		this.countLook = countLook;
	}

	public String getVideoCont() {
		return videoCont;
	}

	public void setVideoCont(String videoCont) {
		this.videoCont = videoCont;
	}

	public int getVideoIndex() {
		return videoIndex;
	}

	public void setVideoIndex(int videoIndex) {
		this.videoIndex = videoIndex;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getVd() {
		return vd;
	}

	public void setVd(String vd) {
		this.vd = vd;
	}
}

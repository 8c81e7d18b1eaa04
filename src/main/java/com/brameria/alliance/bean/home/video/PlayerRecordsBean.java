/*
 * One play record with the shared video display fields plus a file path and an int _id.
 */
package com.brameria.alliance.bean.home.video;

public class PlayerRecordsBean {
	private int _id;
	/**
	 * user_id and video_id are Strings here, while UserDataBean.user_id and HotVideosBean.video_id
	 * are longs. Copying across needs a conversion such as String.valueOf, so 42L becomes "42",
	 * and Long.parseLong on the way back fails on non-numeric text.
	 */
	private String user_id;
	private String video_id;
	private String file;
	private int type;
	private String video_name;
	private String look_count;
	private String img_path;
	/**
	 * video_count is an int like HotVideosBean's, while look_count and time stay text, matching
	 * that bean's types.
	 */
	private int video_count;
	private String time;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVideo_name() {
		return video_name;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public String getLook_count() {
		return look_count;
	}

	public void setLook_count(String look_count) {
		this.look_count = look_count;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public int getVideo_count() {
		return video_count;
	}

	public void setVideo_count(int video_count) {
		this.video_count = video_count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

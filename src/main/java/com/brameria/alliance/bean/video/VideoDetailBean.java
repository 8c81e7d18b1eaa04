/*
 * Describes one video and its related lists: data wraps a DataBean with the video's own fields, an
 * int flag group, a videos list of VideosBean and a recommend_videos list of RecommendVideosBean.
 * VideosBean extends RecommendVideosBean and adds cc_id, while DataBean repeats the recommended
 * fields itself rather than extending either type. Every level is filled and read through plain
 * getters and setters, so nothing is computed or checked between fields.
 */
package com.brameria.alliance.bean.video;

import java.util.List;

public class VideoDetailBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		/**
		 * video_id is a long, so ids beyond the int limit of 2147483647 still fit.
		 */
		private long video_id;
		private int type;
		private String video_name;
		private String img_path;
		/**
		 * cc_id is stored and returned as given; VideosBean keeps its own separate cc_id for each
		 * list entry.
		 */
		private String cc_id;
		private String time;
		/**
		 * look_count is a String while total_count is an int, so the two are not compared or
		 * converted here.
		 */
		private String look_count;
		private int total_count;
		/**
		 * price is a double stored as given, with no rounding or currency scale applied here.
		 */
		private double price;
		/**
		 * is_vip, is_buy, is_collect and is_touch are ints rather than booleans, so any value can
		 * be stored; each reads 0 until set.
		 */
		private int is_vip;
		private int is_buy;
		private int is_collect;
		private int is_touch;
		/**
		 * touch_count is set independently of is_touch; neither is updated when the other changes.
		 */
		private int touch_count;
		/**
		 * Both lists are null until set, and their getters return the stored list itself, so a
		 * caller editing it changes this bean.
		 */
		private List<VideosBean> videos;
		private List<RecommendVideosBean> recommend_videos;

		public long getVideo_id() {
			return video_id;
		}

		public void setVideo_id(long video_id) {
			this.video_id = video_id;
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

		public String getImg_path() {
			return img_path;
		}

		public void setImg_path(String img_path) {
			this.img_path = img_path;
		}

		public String getCc_id() {
			return cc_id;
		}

		public void setCc_id(String cc_id) {
			this.cc_id = cc_id;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getLook_count() {
			return look_count;
		}

		public void setLook_count(String look_count) {
			this.look_count = look_count;
		}

		public int getTotal_count() {
			return total_count;
		}

		public void setTotal_count(int total_count) {
			this.total_count = total_count;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public int getIs_vip() {
			return is_vip;
		}

		public void setIs_vip(int is_vip) {
			this.is_vip = is_vip;
		}

		public int getIs_buy() {
			return is_buy;
		}

		public void setIs_buy(int is_buy) {
			this.is_buy = is_buy;
		}

		public int getIs_collect() {
			return is_collect;
		}

		public void setIs_collect(int is_collect) {
			this.is_collect = is_collect;
		}

		public int getIs_touch() {
			return is_touch;
		}

		public void setIs_touch(int is_touch) {
			this.is_touch = is_touch;
		}

		public int getTouch_count() {
			return touch_count;
		}

		public void setTouch_count(int touch_count) {
			this.touch_count = touch_count;
		}

		public List<VideosBean> getVideos() {
			return videos;
		}

		public void setVideos(List<VideosBean> videos) {
			this.videos = videos;
		}

		public List<RecommendVideosBean> getRecommend_videos() {
			return recommend_videos;
		}

		public void setRecommend_videos(List<RecommendVideosBean> recommend_videos) {
			this.recommend_videos = recommend_videos;
		}

		/**
		 * Inherits every RecommendVideosBean field and adds cc_id, so a VideosBean can be placed
		 * in recommend_videos, but a List of VideosBean cannot be assigned where a List of
		 * RecommendVideosBean is expected because Java generics are invariant.
		 */
		public static class VideosBean extends RecommendVideosBean {
			/**
			 * This cc_id is a separate field from DataBean's cc_id; setting one leaves the other
			 * unchanged.
			 */
			private String cc_id;

			public String getCc_id() {
				return cc_id;
			}

			public void setCc_id(String cc_id) {
				this.cc_id = cc_id;
			}
		}

		/**
		 * Holds the seven list-entry fields that DataBean also repeats, video_id, type,
		 * video_name, img_path, look_count, time and total_count, without cc_id.
		 */
		public static class RecommendVideosBean {
			private long video_id;
			private int type;
			private String video_name;
			private String img_path;
			private String look_count;
			private String time;
			/**
			 * total_count reads 0 until set and is not derived from look_count.
			 */
			private int total_count;

			public long getVideo_id() {
				return video_id;
			}

			public void setVideo_id(long video_id) {
				this.video_id = video_id;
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

			public String getImg_path() {
				return img_path;
			}

			public void setImg_path(String img_path) {
				this.img_path = img_path;
			}

			public String getLook_count() {
				return look_count;
			}

			public void setLook_count(String look_count) {
				this.look_count = look_count;
			}

			public String getTime() {
				return time;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public int getTotal_count() {
				return total_count;
			}

			public void setTotal_count(int total_count) {
				this.total_count = total_count;
			}
		}
	}
}

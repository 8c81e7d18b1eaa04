/*
 * Home screen data under data, in four lists: banner pictures, catalogs, hot videos and VIP
 * videos. VipVideosBean adds nothing to HotVideosBean, and MyCollBean's list items also extend
 * HotVideosBean, so a field added to HotVideosBean reaches all three.
 */
package com.brameria.alliance.bean.home;

import java.util.List;

public class HomeBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		/**
		 * Each list stays null until set, so callers must check before iterating.
		 */
		private List<IndexImgsBean> index_imgs;
		private List<CatalogsBean> catalogs;
		private List<HotVideosBean> hot_videos;
		private List<VipVideosBean> vip_videos;

		public List<IndexImgsBean> getIndex_imgs() {
			return index_imgs;
		}

		public void setIndex_imgs(List<IndexImgsBean> index_imgs) {
			this.index_imgs = index_imgs;
		}

		public List<CatalogsBean> getCatalogs() {
			return catalogs;
		}

		public void setCatalogs(List<CatalogsBean> catalogs) {
			this.catalogs = catalogs;
		}

		public List<HotVideosBean> getHot_videos() {
			return hot_videos;
		}

		public void setHot_videos(List<HotVideosBean> hot_videos) {
			this.hot_videos = hot_videos;
		}

		public List<VipVideosBean> getVip_videos() {
			return vip_videos;
		}

		public void setVip_videos(List<VipVideosBean> vip_videos) {
			this.vip_videos = vip_videos;
		}

		/**
		 * A banner entry carries only a picture path.
		 */
		public static class IndexImgsBean {
			private String picture_path;

			public String getPicture_path() {
				return picture_path;
			}

			public void setPicture_path(String picture_path) {
				this.picture_path = picture_path;
			}
		}

		/**
		 * A catalog entry: long id, display name and image path.
		 */
		public static class CatalogsBean {
			private long catalog_id;
			private String catalog_name;
			private String img_path;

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

			public String getImg_path() {
				return img_path;
			}

			public void setImg_path(String img_path) {
				this.img_path = img_path;
			}
		}

		/**
		 * Shared video fields. look_count and time are display text, video_count is an int, and
		 * type and status are ints whose values nothing here interprets.
		 */
		public static class HotVideosBean {
			private long video_id;
			private int type;
			private int status;
			private String video_name;
			private String img_path;
			private String look_count;
			private String time;
			private int video_count;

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

			public int getStatus() {
				return status;
			}

			public void setStatus(int status) {
				this.status = status;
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

			public int getVideo_count() {
				return video_count;
			}

			public void setVideo_count(int video_count) {
				this.video_count = video_count;
			}
		}

		/**
		 * Kept as its own type so the VIP list stays separately typed while sharing every field.
		 */
		public static class VipVideosBean extends HotVideosBean {
		}
	}
}

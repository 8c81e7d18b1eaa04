package com.brameria.alliance.bean.coll;

import java.util.List;

public class MyCollBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public static class DataBean {
		private List<ListBean> list;
		private int pageSize;

		public List<ListBean> getList() {
			return list;
		}

		public void setList(List<ListBean> list) {
			this.list = list;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public static class ListBean {
			private long collect_id;
			private long video_id;
			private int type;
			private String video_name;
			private String img_path;
			private String look_count;
			private String time;
			private int video_count;

			public long getCollect_id() {
				return collect_id;
			}

			public void setCollect_id(long collect_id) {
				this.collect_id = collect_id;
			}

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

			public int getVideo_count() {
				return video_count;
			}

			public void setVideo_count(int video_count) {
				this.video_count = video_count;
			}
		}
	}
}

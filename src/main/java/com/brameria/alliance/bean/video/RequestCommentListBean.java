/*
 * Mutable holder of a video id and a page number for a paged request; both stay 0 until set.
 */
package com.brameria.alliance.bean.video;

/**
 * 留言集合
 */
public class RequestCommentListBean {

    private long video_id;
    private int page;

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}

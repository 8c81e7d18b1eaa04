/*
 * Mutable holder of one video id, 0 until set, with a getter and setter.
 */
package com.brameria.alliance.bean.video;

public class RequestPlayerRecordBean {
    private long video_id;

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }
}

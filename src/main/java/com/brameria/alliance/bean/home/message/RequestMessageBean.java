/*
 * Plain mutable holder of a receiver id and a page number; both stay zero until set, and a zero
 * receiver id is the system-message case.
 */
package com.brameria.alliance.bean.home.message;

/**
 * 系统消息
 */
public class RequestMessageBean {
    private long receiver_id;//id 接收用户的id， 默认0（系统消息）
    private int page;

    public long getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(long receiver_id) {
        this.receiver_id = receiver_id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}

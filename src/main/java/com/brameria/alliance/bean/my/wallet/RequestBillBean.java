/*
 * Mutable holder of a page number and a user id for a paged bill request, both zero until set.
 */
package com.brameria.alliance.bean.my.wallet;

public class RequestBillBean {
    private int page;
    private long user_id;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}

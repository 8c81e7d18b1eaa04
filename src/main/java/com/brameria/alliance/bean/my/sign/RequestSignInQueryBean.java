/*
 * Mutable holder of a user id and a page number for a paged sign-in query; both stay 0 until their
 * setters run.
 */
package com.brameria.alliance.bean.my.sign;

public class RequestSignInQueryBean {

    /**
     * user_id : 10000
     * page : 1
     */

    private long user_id;
    private int page;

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

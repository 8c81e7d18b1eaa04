/*
 * Mutable holder of a page number and a visit code string for a paged list request; the code is
 * null until set.
 */
package com.brameria.alliance.bean.my.team;

/**
 * 二次邀请列表
 */
public class Request2TeamBean {
    private int page;
    private String visit_code;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getVisit_code() {
        return visit_code;
    }

    public void setVisit_code(String visit_code) {
        this.visit_code = visit_code;
    }
}

/*
 * Holds the same page, search text and sort code as the search request plus a catalog id, giving a
 * paged, sorted video list within one catalog.
 */
package com.brameria.alliance.bean.home.video;

public class RequestVideoTypeListBean {
    private int page;
    private String video_name;// 搜索文字
    private int order_by;// 排序方式 1：创建时间 倒序，2：热度 倒序，3：评分 倒序
    /**
     * Stays 0 when not set, as do page and order_by.
     */
    private long catalog_id;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public int getOrder_by() {
        return order_by;
    }

    public void setOrder_by(int order_by) {
        this.order_by = order_by;
    }

    public long getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(long catalog_id) {
        this.catalog_id = catalog_id;
    }
}

/*
 * Gson entity for one notice, with fields read by name from the list response. NoticeRequest is an
 * immutable bundle of page, page size and subscriber that ApiClient.sendRequest reads to fetch and
 * deliver one page.
 */
package com.valvirex.customer.net.entity;

import com.valvirex.customer.net.ProgressSubscriber;

/**
 * 一条通知，页面地址为 AppConstants.NOTICE_URL + id
 */
public class Notice {
    private int id;
    private String title;
    /**
     * Kept as the server's string; nothing here parses it.
     */
    private String update_time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdate_time() {
        return update_time;
    }

    /**
     * 取第 page 页通知（从 1 开始），由 ApiClient.sendRequest 发出
     */
    public static class NoticeRequest {
        /**
         * A raw ProgressSubscriber, so the page's element type is not checked at compile time.
         */
        private final ProgressSubscriber subscriber;
        private final int page;
        private final int pageSize;

        public NoticeRequest(Object owner, ProgressSubscriber subscriber, int page, int pageSize) {
            this.subscriber = subscriber;
            this.page = page;
            this.pageSize = pageSize;
        }

        public ProgressSubscriber getSubscriber() {
            return subscriber;
        }

        public int getPage() {
            return page;
        }

        public int getPageSize() {
            return pageSize;
        }
    }
}

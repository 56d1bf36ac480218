/*
 * Holds the loaded items of a paged list and judges whether more can be loaded from the item count
 * alone.
 */
package com.valvirex.customer.startup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的数据：已加载的条目。服务器每页返回 20 条，最后一页满 20 条时可能还有更多。
 */
public class PageData<T> {
    private static final int PAGE_SIZE = 20;
    private List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public boolean hasMore() {
        // E.g. 40 items means more and 45 or 0 means no more; any total that is an exact multiple
        // of 20 reads as more.
        return !items.isEmpty() && items.size() % PAGE_SIZE == 0;
    }
}

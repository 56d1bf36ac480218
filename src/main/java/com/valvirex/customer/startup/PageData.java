package com.valvirex.customer.startup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的数据：已加载的条目。The server sends 20 items a page, so a list that ends on a
 * full page may have more.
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
        return !items.isEmpty() && items.size() % PAGE_SIZE == 0;
    }
}

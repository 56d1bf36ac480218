/*
 * Filter lists for areas and styles, each a list of FilterItem with id, sort and name.
 */
package com.valvirex.customer.net.entity.shop;

import java.util.List;

/**
 * 首页筛选用的区域和菜系
 */
public class ShopFilter {
    private int code;
    private String message;
    private List<FilterItem> area_list;
    private List<FilterItem> style_list;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<FilterItem> getArea_list() {
        return area_list;
    }

    public List<FilterItem> getStyle_list() {
        return style_list;
    }

    public static class FilterItem {
        private int id;
        private int sort;
        private String name;

        /**
         * The public constructor lets items be built locally as well as received.
         */
        public FilterItem(int id, int sort, String name) {
            this.id = id;
            this.sort = sort;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            // Two items are equal when both id and sort match, and name is ignored. For example,
            // (3, 1, "A") equals (3, 1, "B") but not (3, 2, "A").
            return o instanceof FilterItem && ((FilterItem) o).id == id && ((FilterItem) o).sort == sort;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals: id 3 and sort 1 give 3*31 + 1 = 94.
            return id * 31 + sort;
        }
    }
}

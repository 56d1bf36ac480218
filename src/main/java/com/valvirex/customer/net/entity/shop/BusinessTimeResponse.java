/*
 * A shop's opening hours for one week, as seven separate string lists, one per day field. WEEK
 * gives the matching day labels in the same order.
 */
package com.valvirex.customer.net.entity.shop;

import java.util.List;

/**
 * 商家一周的营业时间，value0 为周日
 */
public class BusinessTimeResponse {
    /**
     * Index i labels value i; for example WEEK[0] pairs with value0 and WEEK[6] with value6. This
     * Sunday-first order equals Calendar.DAY_OF_WEEK minus one.
     */
    public static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private int code;
    private BusinessHours business_time;

    public int getCode() {
        return code;
    }

    public BusinessHours getBusiness_time() {
        return business_time;
    }

    public static class BusinessHours {
        /**
         * Each list may be null or empty for a day; the string format of an entry is not parsed
         * here.
         */
        private List<String> value0;
        private List<String> value1;
        private List<String> value2;
        private List<String> value3;
        private List<String> value4;
        private List<String> value5;
        private List<String> value6;

        public List<String> getValue0() {
            return value0;
        }

        public List<String> getValue1() {
            return value1;
        }

        public List<String> getValue2() {
            return value2;
        }

        public List<String> getValue3() {
            return value3;
        }

        public List<String> getValue4() {
            return value4;
        }

        public List<String> getValue5() {
            return value5;
        }

        public List<String> getValue6() {
            return value6;
        }
    }
}

/*
 * A null-tolerant emptiness check; a string of only spaces counts as not empty.
 */
package com.valvirex.customer.util;

public class StringUtil {

    /**
     * null 或空字符串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

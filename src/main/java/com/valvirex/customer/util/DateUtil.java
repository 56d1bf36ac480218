/*
 * Formats dates as text; getToday passes the current time to formatDate with the yyyy-MM-dd
 * pattern.
 */
package com.valvirex.customer.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 今天的日期，格式 yyyy-MM-dd
     */
    public static String getToday() {
        return formatDate(new Date(), "yyyy-MM-dd");
    }

    public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat is built on each call, so no instance is shared between threads.
        // Locale.US keeps digits and names from following the device locale.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}

/*
 * Records an event by writing its name and label to the log; the context is not used.
 */
package com.valvirex.customer.startup;

import android.content.Context;

import com.valvirex.customer.util.Logger;

/**
 * 统计事件，目前只写入日志。
 */
public class Analytics {

    public static void logEvent(Context context, String event, String label) {
        Logger.getInstance().info("event " + event + ": " + label);
    }
}

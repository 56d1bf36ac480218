/*
 * One shared Logger writes to logcat under a single tag, with log, debug, info and error mapped to
 * the verbose, debug, info and error priorities. Any message object is turned into text with
 * String.valueOf, so a null message prints as "null".
 */
package com.valvirex.customer.util;

import android.util.Log;

/**
 * 日志工具，只在 debug 模式或 logcat 中输出。
 */
public class Logger {
    private static final String TAG = "customer";
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void log(Object message) {
        Log.v(TAG, String.valueOf(message));
    }

    public void debug(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void error(Object message) {
        if (message instanceof Throwable) {
            // A Throwable passed as the message goes to logException, so its stack trace is logged
            // and not just its toString text.
            logException((Throwable) message);
        } else {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public void logException(Throwable e) {
        // An exception with no message is logged with the text "null" followed by its stack trace.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}

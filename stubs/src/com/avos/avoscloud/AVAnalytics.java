// Stand-in for LeanCloud's AVAnalytics (com.avos.avoscloud Android SDK): analytics calls do nothing.
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;

public class AVAnalytics {

    public static void trackAppOpened(Intent intent) {
    }

    public static void enableCrashReport(Context context, boolean enabled) {
    }
}

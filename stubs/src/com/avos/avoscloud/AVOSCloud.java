// Stand-in for LeanCloud's AVOSCloud (com.avos.avoscloud Android SDK), which no registry here serves.
// It keeps the application context and accepts the set-up calls; there is no LeanCloud server.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

    public static Context applicationContext;

    /**
     * This does nothing here; in the LeanCloud SDK it points the client at the US region's
     * servers.
     */
    public static void useAVCloudUS() {
    }

    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context.getApplicationContext();
    }

    public static void setGcmOpen(boolean open) {
    }

    public static void setLastModifyEnabled(boolean enabled) {
    }

    /**
     * The flag is ignored here; the LeanCloud SDK turns on its debug logging with it.
     */
    public static void setDebugLogEnabled(boolean enabled) {
    }
}

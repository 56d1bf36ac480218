/*
 * Holds the server base URL and the fixed endpoint and storage paths built from it; isDebugMode
 * always returns false.
 */
package com.valvirex.customer.util;

import android.os.Environment;

public class ApiConfig {

    public static boolean isDebugMode() {
        return false;
    }

    public static String getBaseUrl() {
        // The api.base.url system property overrides the default host.
        return System.getProperty("api.base.url", "https://www.takeaway.example");
    }

    /**
     * These constants are computed once, when the class loads, so the property must be set before
     * then to affect them.
     */
    public final static String userTermUrl = getBaseUrl() + "/user/term";
    public final static String notifyViewUrl = getBaseUrl() + "/notify/view/";
    public static final String weixinShareUrl = getBaseUrl() + "/weixin/share/";
    public static final String storageDir = Environment.getExternalStorageDirectory()+"/com.sydsc.customer";

    public static final String photoApiUrl = getBaseUrl() +"/api/v5/photo/";
    public static final String photoUploadUrl = getBaseUrl() +"/static/uploads/photos/";

    public static final String photoStaticUrl = getBaseUrl() +"/static/uploads/photos/";
}

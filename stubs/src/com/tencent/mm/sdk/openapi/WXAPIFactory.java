// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
// here serves.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    /**
     * Both overloads ignore every argument and return a fresh IWXAPI, unlike the SDK, which binds
     * the API to the context and app id.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI();
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI();
    }
}

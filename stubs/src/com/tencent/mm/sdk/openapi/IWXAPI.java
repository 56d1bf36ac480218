// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi). There is no WeChat app
// here: it reports WeChat as installed and keeps the last request sent, so a run can see what
// was shared.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class IWXAPI {

    private static SendMessageToWX.Req lastReq;

    /**
     * These three checks always answer true whatever the device has, unlike the SDK, which checks
     * the installed WeChat app.
     */
    public boolean registerApp(String appId) {
        return true;
    }

    public boolean isWXAppInstalled() {
        return true;
    }

    public boolean isWXAppSupportAPI() {
        return true;
    }

    public boolean sendReq(SendMessageToWX.Req req) {
        lastReq = req;
        return true;
    }

    public static SendMessageToWX.Req getLastReq() {
        return lastReq;
    }
}

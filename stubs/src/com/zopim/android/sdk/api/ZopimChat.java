// Stand-in for the Zopim chat SDK's ZopimChat (com.zopim.android.sdk.api), which no registry here
// serves. There is no chat account: it only keeps the visitor info for the stand-in chat screen.
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChat {

    private static VisitorInfo visitorInfo;

    /**
     * Key ignored; the real init configures the chat account.
     */
    public static void init(String key) {
    }

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }

    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }
}

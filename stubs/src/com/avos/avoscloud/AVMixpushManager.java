// Stand-in for LeanCloud's AVMixpushManager (com.avos.avoscloud mix-push SDK): Xiaomi push
// registration does nothing.
package com.avos.avoscloud;

import android.content.Context;

public class AVMixpushManager {

    public static void registerXiaomiPush(Context context, String miAppId, String miAppKey, String profile) {
    }
}

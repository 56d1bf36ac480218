// Stand-in for LeanCloud's PushService (com.avos.avoscloud Android SDK): setting the default
// activity does nothing, as no push arrives without the LeanCloud server.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
    }
}

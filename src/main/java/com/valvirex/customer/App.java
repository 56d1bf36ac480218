/*
 * Keeps a static reference to the running Application and tracks whether any activity is visible
 * by counting started activities through a lifecycle callback. The counter is registered first in
 * onCreate, so foreground checks work for every activity started afterwards. onCreate also creates
 * the push manager, but only when storage permission is already granted. It then initialises the
 * chat SDK and shows a toast in debug builds.
 */
package com.valvirex.customer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.valvirex.customer.push.PushManager;
import com.valvirex.customer.startup.PermissionHelper;
import com.valvirex.customer.util.ApiConfig;
import com.valvirex.customer.util.ToastUtil;
import com.zopim.android.sdk.api.ZopimChat;

public class App extends Application {

    private static App instance;
    private static App appInstance;

    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so it holds the number of
     * currently started activities and is zero only when none is visible.
     */
    private static int startedActivityCount = 0;
    private ActivityCounter lifecycleCallbacks;

    public static Application getInstance(){
        return instance;
    }

    /**
     * Example: A starts (1), B starts (2), A stops (1), so the app is still in the foreground; it
     * reports background only after B also stops (0).
     */
    public static boolean isAppInForeground() {
        return startedActivityCount != 0;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed in attachBaseContext, which runs before onCreate, so classes from secondary
        // dex files can be loaded by the time onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appInstance = this;
        instance = this;
        lifecycleCallbacks = new ActivityCounter();
        registerActivityLifecycleCallbacks(lifecycleCallbacks); // 计数统计，是否处于前台使用

        // Without the permission, no push manager is created at app start.
        if (PermissionHelper.hasStoragePermission(this)) {
            PushManager.getInstance();
        }

        ZopimChat.init("YOUR_ZOPIM_ACCOUNT_KEY");

        if (ApiConfig.isDebugMode()){
            ToastUtil.show(this, "this is a debug", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Only the start and stop callbacks change state; the other callbacks are empty.
     */
    private class ActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

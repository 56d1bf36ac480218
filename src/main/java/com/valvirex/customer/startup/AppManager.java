/*
 * Tracks live activities in one list without duplicates so that exitApp can finish all of them.
 * The singleton is created eagerly.
 */
package com.valvirex.customer.startup;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理应用中存活的 Activity，用于整体退出应用。
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 结束所有 Activity，退出应用
     */
    public void exitApp() {
        // Loops over a copy, so a removeActivity call made during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}

/*
 * Static helpers around the package manager: one reads this app's version name and the other asks
 * for the launch intent of any installed package.
 */
package com.valvirex.customer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package gives an empty string, never null.
            return "";
        }
    }

    /**
     * The package's launcher intent.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        // The package manager returns null when the package has no launchable activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}

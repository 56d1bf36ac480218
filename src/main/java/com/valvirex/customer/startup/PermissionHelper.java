/*
 * Requests runtime permissions through RxPermissions and either reports the combined outcome to a
 * callback or keeps asking. A full grant calls onGranted. A denial calls onDenied when a callback
 * is given and alwaysAsk is false. Otherwise the user is asked again after an explanation, or,
 * when the system no longer shows its prompt, a non-cancelable dialog offers to exit the app or
 * open its settings page. hasStoragePermission checks storage access directly without asking.
 */
package com.valvirex.customer.startup;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.sydsc.customer.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.valvirex.customer.util.Logger;

import rx.functions.Action1;

/**
 * 权限动态申请辅助工具
 */
public class PermissionHelper {

    /**
     * Both methods receive the full requested array, not the granted or denied subset.
     */
    public interface PermissionCallback {

        void onGranted(String[] permissions);

        void onDenied(String[] permissions);
    }

    /**
     * Asks for the camera only, and a denial goes to the callback instead of prompting again.
     */
    public static void requestPermissions(Context context, String tips, PermissionCallback callback) {
        requestPermissions(context, tips, callback, Manifest.permission.CAMERA);
    }

    private static void requestPermissions(final Context context, final String tips, final PermissionCallback callback, final String... permissions) {
        requestPermissions(context, false, tips, callback, permissions);
    }

    public static void requestPermissions(final Context context, final boolean alwaysAsk, final String tips, final PermissionCallback callback, final String... permissions) {
        // Built on every call but shown only when the prompt is blocked; setCancelable(false)
        // leaves exit or settings as the only ways out.
        final Dialog settingsDialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(context.getString(R.string.permission_title))
                .setMessage(tips)
                .setNegativeButton(context.getString(R.string.exit_app),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppManager.getInstance().exitApp();
                            }
                        })
                .setPositiveButton(context.getString(R.string.permission_neutral_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Targets the settings app's app-details screen directly; the data uri
                        // names this package.
                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails"));
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        // A settings app without that screen is asked for the same page by the
                        // action alone.
                        if (intent.resolveActivity(context.getPackageManager()) == null) {
                            intent.setComponent(null);
                        }
                        context.startActivity(intent);
                      }
                })
                .create();

        // permissions must hold at least one entry, since index 0 is read here and again below.
        Logger.getInstance().info("申请权限：" + permissions[0]);
        RxPermissions.getInstance(context)
                .request(permissions)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // granted is one value for the whole set: true only if every requested
                        // permission was granted.
                        if (granted){
                            if (callback != null) {

                                callback.onGranted(permissions);
                            }
                            return;
                        }

                        // With no callback, or with alwaysAsk, a denial is not reported; the user
                        // is led back to the prompt or to settings instead.
                        if (callback == null || alwaysAsk) {
                            //拒绝任然可以再次弹出权限申请框
                            if (((Activity) context).shouldShowRequestPermissionRationale(permissions[0])) {
                                new AlertDialog.Builder(context).setTitle(context.getString(R.string.permission_title))
                                        .setMessage(tips)
                                        .setNegativeButton(context.getString(R.string.next_step), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Each retry builds a new settings dialog and a new
                                                // subscription with the same arguments.
                                                requestPermissions(context, alwaysAsk, tips, callback, permissions);

                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                //拒绝任始并且不再次弹出权限申请框,点击去系统设置
                                if (settingsDialog != null && !settingsDialog.isShowing()) {
                                    settingsDialog.show();
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onDenied(permissions);
                            }
                        }
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasStoragePermission(final Context context) {

        // Before Android 6.0 permissions are granted at install, so the check passes; from 6.0 on,
        // both read and write storage must be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
}

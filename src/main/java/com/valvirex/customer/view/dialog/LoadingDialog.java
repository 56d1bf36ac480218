/*
 * Shows a cancelable progress dialog on an activity reached only through a weak reference, so this
 * helper does not keep the activity alive. Each show call creates a new dialog. isShowing and
 * dismiss act on the latest dialog and do nothing before the first show.
 */
package com.valvirex.customer.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/**
 * 加载中对话框，按返回键可取消。
 */
public class LoadingDialog {
    private final WeakReference<Activity> activityRef;
    private ProgressDialog dialog;

    public LoadingDialog(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * Does nothing once the activity is gone or finishing.
     */
    public void show(String message, DialogInterface.OnCancelListener cancelListener) {
        Activity activity = activityRef.get();
        // A finishing or collected activity can't host a new window, so show returns without
        // creating a dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Each call replaces the stored dialog; an earlier one still on screen can no longer be
        // reached through dismiss.
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        // Taps outside the dialog do not close it; cancelling by back key calls cancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            // The reference is kept after dismiss, so isShowing then reports the dialog's own
            // state, which is false.
            dialog.dismiss();
        }
    }
}

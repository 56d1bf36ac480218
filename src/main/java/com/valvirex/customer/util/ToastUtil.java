package com.valvirex.customer.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * type is Toast.LENGTH_LONG for a long toast; every other value shows a short one.
     */
    public static void show(Context context, String message, int type) {
        Toast.makeText(context, message, type == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}

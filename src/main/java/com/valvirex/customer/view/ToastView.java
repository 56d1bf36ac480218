package com.valvirex.customer.view;

import android.content.Context;
import android.widget.Toast;

public class ToastView {
    public static final ToastView instance = new ToastView();

    /**
     * duration is in milliseconds; 2000 and less shows a short toast.
     */
    public void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}

package com.valvirex.customer.util;

import android.content.Context;

import java.io.File;

public class StorageHelper {
    public static final StorageHelper instance = new StorageHelper();

    /**
     * Absolute path of name under the app's external files directory, with its parent directories
     * created. Returns "" when no usable storage is present.
     */
    public String getFilePath(String name, Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            return "";
        }
        File file = new File(dir, name);
        File parent = file.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            return "";
        }
        return file.getAbsolutePath();
    }
}

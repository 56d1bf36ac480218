package com.valvirex.customer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapUtil {

    /**
     * Decodes the image behind a file uri string ("file:///..."). Returns null if it cannot be read.
     */
    public static Bitmap decodeUri(String uri) {
        return BitmapFactory.decodeFile(Uri.parse(uri).getPath());
    }
}

package com.valvirex.customer.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies the picked image into the cache directory under the upload name. Returns null when
     * the image cannot be read or copied.
     */
    public static File prepareUploadFile(String imagePath, String fileName, Context context) {
        File source = new File(imagePath);
        if (!source.exists()) {
            return null;
        }
        File target = new File(context.getCacheDir(), fileName);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Logger.getInstance().logException(e);
            return null;
        }
        return target;
    }
}

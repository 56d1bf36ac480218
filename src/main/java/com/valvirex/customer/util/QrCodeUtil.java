/*
 * Renders text as a square QR code bitmap 200 dp wide. ZXing encodes the content into a bit matrix
 * at the target pixel size, and each set bit becomes a black pixel and each clear bit a white one.
 */
package com.valvirex.customer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QrCodeUtil {
    private static final int SIZE_DP = 200;

    /**
     * 生成二维码图片
     */
    public static Bitmap createQrCode(Context context, String content) throws WriterException {
        // The side is computed in pixels, so the matrix needs no later scaling: at density 3 it is
        // 600 px, which makes 360,000 pixels.
        int size = DensityUtil.dp2px(context, SIZE_DP);
        // A WriterException from encoding is passed on to the caller.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major index: pixel (x, y) sits at y * size + x, which matches createBitmap's
                // stride of one row width.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}

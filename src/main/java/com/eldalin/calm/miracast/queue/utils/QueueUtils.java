/*
 * Renders text as a QR code bitmap with ZXing. The writer encodes the content as UTF-8 into a size
 * by size bit matrix. Each set module becomes a black pixel and each clear one a white pixel, and
 * the pixel array is turned into an ARGB_8888 bitmap.
 */
package com.eldalin.calm.miracast.queue.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class QueueUtils {

    /**
     * A size by size QR code of the content, black on white, or null when it can't be encoded.
     */
    public static Bitmap encodeQRCode(String content, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            // Row-major order: pixel (x, y) sits at y * size + x.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}

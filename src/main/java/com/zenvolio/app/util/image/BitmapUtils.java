/*
 * Draws QR code bitmaps for the share dialogs with the ZXing BarcodeEncoder.
 */
package com.zenvolio.app.util.image;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * Bitmaps the share dialogs draw.
 */
public class BitmapUtils {

    /** A size × size QR code of text, or null when it cannot be encoded. */
    public static Bitmap createQrCode(String text, int size) {
        try {
            // The same size is used for width and height, so the bitmap is square.
            return new BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            return null;
        }
    }
}

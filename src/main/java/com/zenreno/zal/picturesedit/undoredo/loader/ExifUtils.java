/*
 * Reads a file's EXIF orientation as degrees and applies them to a decoded bitmap, in two separate
 * steps the caller chains.
 */
package com.zenreno.zal.picturesedit.undoredo.loader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a photo upright from its EXIF orientation.
 */
public class ExifUtils {

    /**
     * Clockwise degrees (0, 90, 180 or 270) the picture must turn to stand upright; 0 when the
     * file has no orientation or can't be read.
     */
    public static int getOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag defaults to normal; flipped and transposed values fall to default too,
            // so mirroring is never undone here.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Unreadable files also give 0, so the caller shows the picture as stored.
            return 0;
        }
    }

    /**
     * Returns the bitmap itself for 0 degrees, else a rotated copy (the input is recycled).
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Positive degrees turn clockwise on Android's y-down canvas; at 90 or 270 width and
        // height swap, so 4000 by 3000 becomes 3000 by 4000.
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}

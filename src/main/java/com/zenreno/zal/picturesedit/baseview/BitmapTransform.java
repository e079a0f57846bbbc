/*
 * Makes mirrored copies of bitmaps through a scaling matrix.
 */
package com.zenreno.zal.picturesedit.baseview;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Mirrors bitmaps for the rotate panel.
 */
public class BitmapTransform {

    /**
     * Returns a new bitmap scaled by sx and sy, where -1 mirrors that axis. The source is left as
     * it is, because the editor may still show it.
     */
    public static Bitmap flip(Bitmap src, int sx, int sy) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        // flip(src, -1, 1) mirrors left and right, flip(src, 1, -1) turns it upside down, and -1
        // on both turns it by 180 degrees.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}

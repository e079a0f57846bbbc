/*
 * A plain holder with no behaviour of its own: the context is ignored, and release drops only the
 * bitmap reference, keeping the path and not recycling the bitmap.
 */
package com.zenreno.zal.picturesedit.cropscreen;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds the latest capture: its file path and bitmap.
 */
public class CropManager {
    private String imagePath;
    private Bitmap bitmap;

    public CropManager(Context context) {
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void release() {
        bitmap = null;
    }
}

package com.zenreno.zal.picturesedit.callbacks;

import android.graphics.Bitmap;

/**
 * Reports an edit's start, its progress with a bitmap, and a result flagged by okOrCancel.
 */
public interface EditCallback {

    void onStart();

    void onResult(Bitmap bitmap, boolean okOrCancel);

    void onProgress(Bitmap bitmap, int progress);

}

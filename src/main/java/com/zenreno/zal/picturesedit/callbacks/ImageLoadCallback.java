/*
 * Reports a loaded bitmap, a save's result with path and file name, or a failure.
 */
package com.zenreno.zal.picturesedit.callbacks;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onLoaded(Bitmap bitmap);
    void onSaved(boolean success, String filepath, String fileName);
    void onFailed();
}

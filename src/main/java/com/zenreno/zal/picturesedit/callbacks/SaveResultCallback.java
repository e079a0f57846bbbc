/*
 * Reports whether a save succeeded, together with a resulting bitmap.
 */
package com.zenreno.zal.picturesedit.callbacks;

import android.graphics.Bitmap;

public interface SaveResultCallback {

    void onResultReady(boolean success, Bitmap bitmap);
}

/*
 * Single-method callback that receives a Bitmap once it is ready.
 */
package com.zenreno.zal.picturesedit.callbacks;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapReady(Bitmap bitmap);

}

/*
 * Path-based image jobs: load, reload or fully load an image, and save a bitmap.
 */
package com.zenreno.zal.picturesedit.undoredo.loader;

import android.graphics.Bitmap;

public interface LoaderCallback {

    void loadScaledImage(String path);

    void saveBitmap(Bitmap bitmap);

    void reloadScaledImage(String path);

    void loadFullImage(String path);
}

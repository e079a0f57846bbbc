package com.zenreno.zal.picturesedit.callbacks;

import android.graphics.Bitmap;

/**
 * The camera's filter work: render the filter previews, save a photo as it is, or save it through a
 * filter.
 */
public interface EditCallback {

    void loadFilterPreviews();

    void savePhoto(Bitmap bitmap, boolean okOrCancel);

    void saveFiltered(Bitmap bitmap, int filterIndex);

}

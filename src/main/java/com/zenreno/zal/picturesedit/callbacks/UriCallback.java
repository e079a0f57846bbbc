/*
 * Reports a selected type alone, or a selected image's type and Uri together with a
 * @UiThread-annotated UiCallbackMarker.
 */
package com.zenreno.zal.picturesedit.callbacks;

import android.net.Uri;

import androidx.annotation.UiThread;

public interface UriCallback {

    void onPositionSelected(int newType);

    void onImageSelected(int newType, Uri newUri, UiCallbackMarker marker);

    @UiThread
    interface UiCallbackMarker {
    }
}

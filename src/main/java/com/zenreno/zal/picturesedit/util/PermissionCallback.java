/*
 * Receives the outcome of the camera and storage permission requests, true when granted.
 */
package com.zenreno.zal.picturesedit.util;

public interface PermissionCallback {
    void onCameraResult(boolean granted);

    void onStorageResult(boolean granted);
}

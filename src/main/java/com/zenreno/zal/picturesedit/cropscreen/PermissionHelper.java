/*
 * Only isPermissionGranted and isCapturing answer at once; every other request returns void, so
 * its outcome has to reach the screen some other way.
 */
package com.zenreno.zal.picturesedit.cropscreen;

/**
 * What a screen asks of ScreenCapturePresenter: capture service state and start, permissions and
 * the settings menu entries.
 */
public interface PermissionHelper {
    void updateServiceState();

    void startCapture();

    boolean isPermissionGranted(String permission);

    void requestCameraPermission();

    boolean isCapturing();

    void loadMenuItems();

    void requestStorageAccess(boolean requestInit);
}

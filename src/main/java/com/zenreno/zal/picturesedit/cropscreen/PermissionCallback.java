/*
 * Results come back through these void methods, each carrying its outcome as booleans or as the
 * loaded list.
 */
package com.zenreno.zal.picturesedit.cropscreen;

import java.util.List;

/**
 * The view ScreenCapturePresenter reports to.
 */
public interface PermissionCallback {
    void onServiceStateChanged(boolean running);

    void onCaptureServiceStarted(boolean started);

    void onCameraPermissionResult(boolean granted);

    void onMenuItemsLoaded(List<MenuItem> items);

    void onStoragePermissionResult(boolean granted, boolean requestInit);
}

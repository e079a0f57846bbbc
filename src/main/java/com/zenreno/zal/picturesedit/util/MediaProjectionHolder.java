/*
 * Keeps the screen-capture pieces in static fields, so one component can store the permission
 * result and another can read it later. The pieces are the result code, the intent data and the
 * MediaProjectionManager. The manager is fetched lazily from the app context on the first get
 * unless one was set. The intent stays null and the result code 0 until they are set.
 */
package com.zenreno.zal.picturesedit.util;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zenreno.zal.picturesedit.applications.AppContext;

public class MediaProjectionHolder {
    private static Intent projectionIntent;
    private static MediaProjectionManager projectionManager;
    private static int resultCode;

    /**
     * The media projection service exists only from Lollipop on, so callers must check the API
     * level first.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static MediaProjectionManager getProjectionManager() {
        if (projectionManager == null) {
            projectionManager = (MediaProjectionManager) AppContext.getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        return projectionManager;
    }

    public static void setProjectionManager(MediaProjectionManager mediaProjectionManager) {
        projectionManager = mediaProjectionManager;
    }

    public static Intent getProjectionIntent() {
        return projectionIntent;
    }

    public static void setProjectionIntent(Intent intent) {
        projectionIntent = intent;
    }

    public static int getResultCode() {
        return resultCode;
    }

    public static void setResultCode(int code) {
        resultCode = code;
    }
}

/*
 * Reads and writes the app's capture preferences in a private preference file through a lazily
 * created single instance. setCaptureStatus stores the flag under capture_status with commit,
 * which writes synchronously before returning.
 */
package com.zenreno.zal.picturesedit.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenreno.zal.picturesedit.applications.AppContext;

public class CapturePreferences {
    private static CapturePreferences instance;

    private CapturePreferences() {
    }

    public static CapturePreferences getInstance() {
        if (instance == null) {
            instance = new CapturePreferences();
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        // The preferences are looked up again on every call.
        return AppContext.getContext().getSharedPreferences("imagescreencapture.pref", Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a fresh editor on the same file.
     */
    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    public void setCaptureStatus(boolean status) {
        getEditor().putBoolean("capture_status", status).commit();
    }
}

/*
 * Sets the status bar colour and icon tone for an activity's window.
 */
package com.zenreno.zal.picturesedit.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;

public class StatusBarUtil {
    /**
     * Colours the status bar with the colour resource; lightBar asks for dark icons on it.
     */
    public static void setStatusBarColor(Activity activity, boolean lightBar, @ColorRes int colorRes) {
        Window window = activity.getWindow();
        // The bar colour is only drawn when the window draws system bar backgrounds and the status
        // bar is not translucent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-bar bit is set or cleared and the other visibility flags are kept;
            // the bit exists from API 23.
            flags = lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}

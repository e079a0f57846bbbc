/*
 * Converts between dp and px and reads the screen size and status bar height. getScreenWidth and
 * getScreenHeight read the default display's metrics from the given context's WindowManager.
 * getScreenSize and the dp conversions use the resources of the app context.
 */
package com.zenreno.zal.picturesedit.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zenreno.zal.picturesedit.applications.AppContext;

public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: at density 2.75, 10 dp
     * gives 27.5 + 0.5, truncated to 28 px.
     */
    public static int dpToPx(float dp) {
        return (int) ((dp * AppContext.getContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Same rounding in reverse: 28 px at density 2.75 is about 10.18, and adding 0.5 then
     * truncating gives 10 dp.
     */
    public static int pxToDp(float px) {
        return (int) ((px / AppContext.getContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int[] getScreenSize() {
        DisplayMetrics displayMetrics = AppContext.getContext().getResources().getDisplayMetrics();
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    // Reads the hidden system status bar dimension via reflection; falls back to 50px.
    public static int getStatusBarHeight(Context context) {
        try {
            // The field read from the internal R class is a resource id, which the given context's
            // resources turn into pixels.
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            Object instance = cls.newInstance();
            int resId = (Integer) cls.getField("status_bar_height").get(instance);
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            return 50;
        }
    }
}

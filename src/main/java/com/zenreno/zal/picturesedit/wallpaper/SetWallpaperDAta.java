/*
 * Saves a chosen file path to private preferences, then opens the system live-wallpaper chooser
 * with DynWallService in the given package preselected. The chooser's result comes back to the
 * calling activity.
 */
package com.zenreno.zal.picturesedit.wallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenreno.zal.picturesedit.wallpaper.dynwallpaperdata.DynWallService;

/**
 * 用来设置动态壁纸时候传递的数据
 */
public class SetWallpaperDAta {

    //这个是弄动态壁纸的
    @SuppressLint("InlinedApi")
    public static void startLiveWallpaperPrevivew(Activity context, String packName, String filePath) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("stwapnnas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the path can be read as soon as this line returns.
        editor.putString("savespwa", filePath).apply();
        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // packName must be the package that holds DynWallService, since the component is built
        // from it and that service's class name.
        ComponentName componentName = new ComponentName(packName, DynWallService.class.getCanonicalName());
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);

        // Request code 2 is the code the activity's onActivityResult receives for this chooser.
        context.startActivityForResult(intent, 2);
    }
}

/*
 * Keeps the system image index and the app's own listeners in step after an image file is removed
 * or changed. Both methods act on the MediaStore row whose _data column equals the path, ask the
 * media scanner to rescan that file, and send a com.update.photo.images broadcast with the path as
 * imagePath. Empty paths are ignored, and any exception is printed and swallowed, so callers get
 * no result.
 */
package com.zenreno.zal.picturesedit.util;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenreno.zal.picturesedit.applications.AppContext;

import java.io.File;

public class MediaStoreUtils {
    public static void removeImageFromMediaStore(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                // Deletes every MediaStore image row that matches the path exactly; a path with no
                // row deletes nothing.
                AppContext.getContext().getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, " _data= ?", new String[]{path});
                AppContext.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                Intent intent = new Intent("com.update.photo.images");
                intent.putExtra("imagePath", path);
                AppContext.getContext().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateMediaImage(String path, String displayName) {
        try {
            if (!TextUtils.isEmpty(path)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", path);
                // The display name is written only when one is given, so an empty name leaves the
                // stored one untouched.
                if (!TextUtils.isEmpty(displayName)) {
                    contentValues.put("_display_name", displayName);
                }
                AppContext.getContext().getApplicationContext().getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues, "_data =? ", new String[]{path});
                AppContext.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                Intent intent = new Intent("com.update.photo.images");
                intent.putExtra("imagePath", path);
                AppContext.getContext().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

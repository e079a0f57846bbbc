/*
 * Watches the media store's internal and external image tables. On each change it looks up the
 * most recently added image and passes its path to a ResultCallback if the path contains a
 * screenshot-like keyword, or an empty string otherwise. Observers are registered in the
 * constructor and stay active until unregisterObservers runs. Change notifications arrive on a
 * Handler bound to the constructing thread.
 */
package com.zenreno.zal.picturesedit.screen;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore.Images;

import com.zenreno.zal.picturesedit.cropscreen.ResultCallback;

public class ScreenshotObserver {

    /**
     * Matched as substrings of the lowercased full path, so a folder name such as "screenshots"
     * matches as well as a file name.
     */
    private static final String[] keywords = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };
    /**
     * "_data" holds the file path and is the only column read.
     */
    private static final String[] columns = {"_data", "datetaken"};

    private Context context;
    private Handler handler;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private ResultCallback listener;

    public ScreenshotObserver(Context context, ResultCallback listener) {
        this.context = context;
        this.handler = new Handler();
        this.listener = listener;
        registerObservers();
    }

    private boolean containsKeyword(String name) {
        // A null path from the cursor throws here. queryLatestImage's catch block then logs it,
        // and no callback fires.
        name = name.toLowerCase();
        boolean isScreenshotName = false;
        for (String keyword : keywords) {
            if (name.contains(keyword)) {
                isScreenshotName = true;
                break;
            }
        }
        return isScreenshotName;
    }

    private void queryLatestImage(Uri contentUri) {
        Cursor cursor = null;
        try {
            // No selection is given, so the whole table is sorted by DATE_ADDED, newest first, and
            // only the first row is used.
            cursor = context.getContentResolver().query(
                    contentUri,
                    columns,
                    null,
                    null,
                    Images.Media.DATE_ADDED + " desc");

            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(columns[0]));
                dispatchPath(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Every observed change produces a callback, so listeners receive "" for any non-matching
     * image and must filter it out.
     */
    private void dispatchPath(String path){
        if (containsKeyword(path)) {
            if (listener != null) {
                listener.onResult(path);
            }
        } else {
            if (listener != null) {
                listener.onResult("");
            }
        }
    }

    private void registerObservers() {
        internalObserver = new ImageObserver(Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new ImageObserver(Images.Media.EXTERNAL_CONTENT_URI, handler);
        // With notifyForDescendants false, the observer is not registered for changes to
        // individual item URIs below this table.
        context.getContentResolver().registerContentObserver(
                Images.Media.INTERNAL_CONTENT_URI,
                false,
                internalObserver
        );

        context.getContentResolver().registerContentObserver(
                Images.Media.EXTERNAL_CONTENT_URI,
                false,
                externalObserver
        );
    }

    public void unregisterObservers() {
        try {
            if (handler != null){
                // Removing queued callbacks first drops any pending change notifications before
                // the observers are unregistered.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (context == null){
                return;
            }
            if (internalObserver != null) {
                context.getContentResolver().unregisterContentObserver(internalObserver);
                internalObserver = null;
            }
            if (externalObserver != null) {
                context.getContentResolver().unregisterContentObserver(externalObserver);
                externalObserver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ImageObserver extends ContentObserver {

        private Uri uri;

        public ImageObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Runs on the handler's thread and queries only the table this observer was registered
            // for.
            queryLatestImage(uri);
        }
    }
}

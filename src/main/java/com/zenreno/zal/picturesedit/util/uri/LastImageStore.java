/*
 * Both lookups go through queryData, which reads the data column of the first row a MediaStore
 * query returns.
 */
package com.zenreno.zal.picturesedit.util.uri;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenreno.zal.picturesedit.applications.AppContext;

/**
 * Finds image file paths in MediaStore: the path behind a URI handed to the editor, and the
 * newest image on the device.
 */
public class LastImageStore {

    /**
     * A file:// URI gives its path; a content:// URI gives the MediaStore "_data" column of its
     * row. Anything else, or a row without a path, gives null.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        return queryData(context, uri, null);
    }

    /**
     * Path of the most recently added image, or null when there is none.
     */
    public static String getLastImagePath() {
        // Newest first by DATE_ADDED, so the first row is the latest image; the context comes from
        // AppContext.getContext().
        return queryData(AppContext.getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    private static String queryData(Context context, Uri uri, String sortOrder) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Try-with-resources closes the cursor on every path and skips close when the query
        // returns null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws if the column is absent, and the catch below turns
                // that into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // Any exception, from the query or the column lookup, ends as null rather than
            // reaching the caller.
            e.printStackTrace();
        }
        return null;
    }
}

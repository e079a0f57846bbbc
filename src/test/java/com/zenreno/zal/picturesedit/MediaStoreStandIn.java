/*
 * Lets Robolectric tests register an in-memory image table under the media store authority, so
 * code that inserts, queries, opens, updates and deletes media rows runs on the host. Every
 * operation goes through select, which picks rows by a _data argument, by a numeric last path
 * segment, or takes them all.
 */
package com.zenreno.zal.picturesedit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the system's MediaStore provider, which the host lacks: image rows kept in memory,
 * newest first. A row is selected by its own URI or by {@code _data=?}; a row without a file gets
 * one in the cache folder when it is opened. Like MediaStore from API 30, it takes no LIMIT in the sort order.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Rows in insertion order; query walks them backwards to list the newest first.
     */
    private final List<ContentValues> rows = new ArrayList<>();
    /**
     * Source of _id values, 1 on the first insert; ids are not reused after a delete.
     */
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> select(Uri uri, String[] selectionArgs) {
        // oneRow is true when the URI ends in digits, as an appended id does; a collection URI
        // ends in a word and matches every row.
        boolean oneRow = uri.getLastPathSegment().matches("\\d+");
        List<ContentValues> selected = new ArrayList<>();
        for (ContentValues row : rows) {
            // A selection argument takes precedence over the URI: only its first element is
            // compared with _data, and the selection string itself is never read.
            if (selectionArgs != null ? selectionArgs[0].equals(row.getAsString("_data"))
                    : !oneRow || uri.getLastPathSegment().equals(row.getAsString("_id"))) {
                selected.add(row);
            }
        }
        return selected;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The check ignores case, so a sort order ending in " limit 1" throws instead of being
        // ignored.
        if (sortOrder != null && sortOrder.toLowerCase().contains("limit")) {
            throw new IllegalArgumentException("Invalid token LIMIT");
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        List<ContentValues> selected = select(uri, selectionArgs);
        for (int i = selected.size() - 1; i >= 0; i--) {
            Object[] row = new Object[projection.length];
            // Columns missing from a row come back as null.
            for (int c = 0; c < projection.length; c++) row[c] = selected.get(i).get(projection[c]);
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The caller's values are copied first, so adding _id does not change the argument.
        ContentValues row = new ContentValues(values);
        row.put("_id", ++lastId);
        rows.add(row);
        // Observers of the collection URI are told of the insert.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, lastId);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        for (ContentValues row : select(uri, null)) {
            if (row.getAsString("_data") == null) {
                // A row inserted without _data gets media plus its id in the cache folder, e.g.
                // media3 for id 3, stored back so later queries by _data find it.
                row.put("_data", new File(getContext().getCacheDir(), "media" + row.getAsString("_id")).getPath());
            }
            // Only the first matched row is opened; for a collection URI that is the oldest row.
            return ParcelFileDescriptor.open(new File(row.getAsString("_data")), ParcelFileDescriptor.parseMode(mode));
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> selected = select(uri, selectionArgs);
        // putAll overwrites matching keys in the stored rows themselves, so later queries see the
        // change.
        for (ContentValues row : selected) row.putAll(values);
        return selected.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> selected = select(uri, selectionArgs);
        rows.removeAll(selected);
        return selected.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

/*
 * Opens the app's writable SQLite database through DbBaseHelp and hands out table wrappers built
 * on it, caching each wrapper in the static holders of DatabaseDoKt. An instance must be
 * constructed first, since the constructor sets the shared database handle that every getter
 * reads, and each new instance replaces that handle. Each getter builds its wrapper once and then
 * returns the cached one, so later instances keep getting wrappers bound to the handle that
 * existed at first use.
 */
package com.zenreno.zal.picturesedit.wallpaper.db;

import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.wallpaper.db.tables.CameraScannerTb;
import com.zenreno.zal.picturesedit.wallpaper.db.tables.MyDownLoadDataTb;
import com.zenreno.zal.picturesedit.wallpaper.db.tables.MyFavorteTb;
import com.zenreno.zal.picturesedit.wallpaper.db.tables.MyNetCacheTb;

public final class DatabaseDo {

    public DatabaseDo() {
        DatabaseDoKt.mSQLiteDatabase = new DbBaseHelp(AppContext.getContext()).getWritableDatabase();
    }

    public final MyNetCacheTb getTableNetCacheTable() {
        if (DatabaseDoKt.netcacheTbMy == null) {
            // With no database handle this returns null and leaves the cache empty, so a later
            // call tries again.
            DatabaseDoKt.netcacheTbMy = DatabaseDoKt.mSQLiteDatabase != null ? new MyNetCacheTb(DatabaseDoKt.mSQLiteDatabase) : null;
        }
        return DatabaseDoKt.netcacheTbMy;
    }

    public final CameraScannerTb getTableScannerTable() {
        if (DatabaseDoKt.scanneTbCamera == null) {
            DatabaseDoKt.scanneTbCamera = DatabaseDoKt.mSQLiteDatabase != null ? new CameraScannerTb(DatabaseDoKt.mSQLiteDatabase) : null;
        }
        return DatabaseDoKt.scanneTbCamera;
    }

    public final MyDownLoadDataTb getTableForDownLoad() {
        if (DatabaseDoKt.myDownLoadTable == null) {
            DatabaseDoKt.myDownLoadTable = DatabaseDoKt.mSQLiteDatabase != null ? new MyDownLoadDataTb(DatabaseDoKt.mSQLiteDatabase) : null;
        }
        return DatabaseDoKt.myDownLoadTable;
    }

    public final MyFavorteTb getTableFavoriteTable() {
        if (DatabaseDoKt.myFavorteTb == null) {
            DatabaseDoKt.myFavorteTb = DatabaseDoKt.mSQLiteDatabase != null ? new MyFavorteTb(DatabaseDoKt.mSQLiteDatabase) : null;
        }
        return DatabaseDoKt.myFavorteTb;
    }
}

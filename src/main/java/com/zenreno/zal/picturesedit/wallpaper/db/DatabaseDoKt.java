/*
 * Package-private static holders shared by every DatabaseDo instance: one database handle and four
 * lazily filled table wrappers. No locking guards them; DatabaseDo sets and reads them directly.
 */
package com.zenreno.zal.picturesedit.wallpaper.db;

import android.database.sqlite.SQLiteDatabase;

import com.zenreno.zal.picturesedit.wallpaper.db.tables.CameraScannerTb;
import com.zenreno.zal.picturesedit.wallpaper.db.tables.MyDownLoadDataTb;
import com.zenreno.zal.picturesedit.wallpaper.db.tables.MyFavorteTb;
import com.zenreno.zal.picturesedit.wallpaper.db.tables.MyNetCacheTb;

public final class DatabaseDoKt {

    static SQLiteDatabase mSQLiteDatabase;

    static MyNetCacheTb netcacheTbMy;
    static CameraScannerTb scanneTbCamera;
    static MyDownLoadDataTb myDownLoadTable;
    static MyFavorteTb myFavorteTb;


}

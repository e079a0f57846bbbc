/*
 * Creates the app's SQLite database with four tables for downloads, favourites, network cache and
 * scan history, building each CREATE statement from the name and fragment constants in DbUtils.
 * Every table starts with an integer _id primary key, followed by its own columns. On a version
 * change every table is dropped and recreated, so stored rows do not survive an upgrade.
 */
package com.zenreno.zal.picturesedit.wallpaper.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DbBaseHelp : SQLiteOpenHelper {

    constructor(context: Context) : super(context, COMTDBNAME, null, COMDBVERSON) {
    }

    /**
     * 初始化创建各个表
     */
    override fun onCreate(db: SQLiteDatabase?) {
        createAllTables(db);
    }

    /**
     * 升级时删除所有表后重新创建
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Dropping first is required because the create statements use IF NOT EXISTS and would
        // otherwise leave the old schema in place.
        updateDb(db);
        onCreate(db);
    }

    private fun updateDb(db: SQLiteDatabase?) {
        if (db != null) {
            db.execSQL(deleteTableBackSql(DOWNLOADTABLENAME));
            db.execSQL(deleteTableBackSql(FAVORITESTABLENAME));
            db.execSQL(deleteTableBackSql(NETCACHETABNAME));
            db.execSQL(deleteTableBackSql(SCANNERTABLENAME));
        }
    }

    /**
     * 创建总表
     */
    private fun createAllTables(db: SQLiteDatabase?) {
        // Unlike updateDb, this throws on a null database instead of skipping.
        db!!.execSQL(getDownLoadTabSql());
        db.execSQL(getFavorietTabSql());
        db.execSQL(getNetCacheTabSql());
        db.execSQL(getScannerTabSql());
    }

    private fun getDownLoadTabSql(): String {
        val startTab = getStartTabSql(DOWNLOADTABLENAME);
        // Each column but the last is followed by VARCHARDATA, and the last uses ENDVARCHDATA to
        // close the parenthesis, giving for example classname VARCHAR, ... fileDownLoadStatus
        // VARCHAR);.
        return startTab + DOW_CLASSNAME + VARCHARDATA +
                INDEXIDPAGE + VARCHARDATA +
                SMALLIMAGEPATH + VARCHARDATA +
                BIGIMAGEPATH + VARCHARDATA +
                WALLPAPERINDEXID + VARCHARDATA +
                FILESIZE + VARCHARDATA +
                FILELOADSIZE + VARCHARDATA +
                FILELOCALSAVEPATH + VARCHARDATA +
                FILEDOWNLOADSTATUS + ENDVARCHDATA;
    }

    private fun getFavorietTabSql(): String {
        val startTab = getStartTabSql(FAVORITESTABLENAME);
        return startTab + DOW_CLASSNAME + VARCHARDATA +
                INDEXIDPAGE + VARCHARDATA +
                SMALLIMAGEPATH + VARCHARDATA +
                BIGIMAGEPATH + VARCHARDATA +
                WALLPAPERINDEXID + ENDVARCHDATA;
    }

    private fun getNetCacheTabSql(): String {
        return getStartTabSql(NETCACHETABNAME) +
                CACHEJSON + VARCHARDATA +
                CACHEID + " INTEGER,\n" +
                CACHETABLETYPE + " INTEGER,\n" +
                PAGEINDEXID + " INTEGER);\n";
    }

    private fun getScannerTabSql(): String {
        return getStartTabSql(SCANNERTABLENAME) +
                TITLETYPE + VARCHARDATA +
                SCANNERIMAGEPATH + VARCHARDATA +
                CONTENTTYPES + VARCHARDATA +
                SCANNERSTYPES + " INTEGER,\n" +
                SCANNERDATAS + ENDVARCHDATA;
    }

    private fun getStartTabSql(tableName: String): String {
        // For table_net_cache this yields CREATE TABLE IF NOT EXISTS table_net_cache ( _id INTEGER
        // PRIMARY KEY, with the column list still open for the caller to complete.
        return CREATEDB + tableName + LEFTDATA + " _id INTEGER PRIMARY KEY,\n ";
    }

    private fun deleteTableBackSql(tableName: String): String {
        return DELETETABLESQL + tableName;
    }

}

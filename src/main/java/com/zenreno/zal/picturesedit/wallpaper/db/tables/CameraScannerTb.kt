/*
 * Deletes rows from table_scanner_hist whose scannerdata column equals the given string and
 * returns the deleted-row count.
 */
package com.zenreno.zal.picturesedit.wallpaper.db.tables

import android.database.sqlite.SQLiteDatabase

class CameraScannerTb(sQLiteDatabase: SQLiteDatabase) {
    var mSqliteDb: SQLiteDatabase? = sQLiteDatabase
    fun deleteOneData (scannerData:String):Int{
        return mSqliteDb!!.delete("table_scanner_hist","scannerdata =? ", arrayOf(scannerData))
    }
}

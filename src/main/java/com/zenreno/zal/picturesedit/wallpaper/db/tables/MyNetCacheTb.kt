/*
 * Caches raw JSON responses in table_net_cache under the composite key of cache id, page index id
 * and tab type. The writer queries that key to choose between update and insert. The reader
 * returns the stored JSON for the same three values. Both methods turn the int keys into strings
 * for the selection arguments.
 */
package com.zenreno.zal.picturesedit.wallpaper.db.tables

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

class MyNetCacheTb(mSqliteDatabase: SQLiteDatabase?) {
    /**
     * Nullable, and both methods use !! inside their try blocks, so a null database is caught
     * there: the writer returns -1 and the reader returns null.
     */
    private var mSqliteDatabase:SQLiteDatabase? = mSqliteDatabase

    /**
     * Returns the updated-row count for an existing key, otherwise the insert's row id, and -1 on
     * insert failure or any exception. Example: two calls with (3, 1, json, 0) insert on the first
     * and update on the second, which returns 1 when one row matches.
     */
    fun insertOrUpdateCacheData(cacheId:Int,pageIndexId:Int,jsonData:String,jTabType: Int):Long{
        var ret:Long = -1
        var cursor :Cursor? = null
        try {
            var cv:ContentValues = ContentValues()
            cv.put("wall_cacheid",cacheId)
            cv.put("cache_jtab_type",jTabType)
            cv.put("cache_pageindexid",pageIndexId)
            cv.put("cache_json_data",jsonData)
            cursor = mSqliteDatabase!!.query("table_net_cache",null, "wall_cacheid =? and cache_pageindexid =? and cache_jtab_type =? ", arrayOf(cacheId.toString()+"",pageIndexId.toString()+"",jTabType.toString()+""),null,null,null)
            if (cursor != null&& cursor!!.getCount() > 0){
                ret = if (cursor!!.moveToNext()){
                    // The same where clause as the query, so only this tab type's row is rewritten.
                    mSqliteDatabase!!.update("table_net_cache", cv, "wall_cacheid =? and cache_pageindexid =? and cache_jtab_type =? ", arrayOf(cacheId.toString() + "", pageIndexId.toString() + "", jTabType.toString() + "")).toLong()
                }else{
                    // Reached only when the count was positive but moveToNext failed; the row is
                    // inserted anyway.
                    mSqliteDatabase!!.insert("table_net_cache", null, cv)
                }
            }else{
                ret = mSqliteDatabase!!.insert("table_net_cache",null,cv)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ret = -1
        } finally {
            if (cursor != null) {
                cursor!!.close()
            }
        }

        return ret!!
    }

    /**
     * Returns null when no row matches or an exception occurs; with several matching rows the loop
     * keeps the last row's JSON.
     */
    fun queryOneCacheJsonData(cacheId:Int,pageIndexId:Int,jType:Int):String?{
        var cacheJson : String? = null
        var cursor: Cursor? = null
        try {
            //根据cacheId查询数据库中,并且jsontype一致，
            cursor = mSqliteDatabase!!.query("table_net_cache",null,"wall_cacheid =? and cache_pageindexid =? and cache_jtab_type =? ", arrayOf(cacheId.toString()+"",pageIndexId.toString()+"",jType.toString()+""),null,null,null)
            if (cursor!=null&&cursor!!.count>0){
                while (cursor!!.moveToNext()){
                    cacheJson = cursor.getString(cursor!!.getColumnIndex("cache_json_data"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            if (cursor != null) {
                cursor!!.close()
            }
        }
        return cacheJson
    }

}

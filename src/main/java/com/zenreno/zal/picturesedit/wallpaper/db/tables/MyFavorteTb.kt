/*
 * Keeps favorite wallpapers in table_favorite_datas, one row per oneImageId holding the class
 * name, the category id (stored in pageIndex) and both image URLs. The upsert queries by id before
 * choosing update or insert. The reader rebuilds beans with collection set to true, and removal
 * deletes by id. All calls go through the database passed to the constructor.
 */
package com.zenreno.zal.picturesedit.wallpaper.db.tables

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean.DataBean.DataListBean

import java.util.ArrayList

class MyFavorteTb(sQLiteDatabase: SQLiteDatabase) {
    var mSqliteDb: SQLiteDatabase? = sQLiteDatabase

    /**
     * Returns true when ret is positive, meaning an update touched at least one row or an insert
     * produced a row id above zero. An insert failure (-1), an update of zero rows, or any
     * exception gives false.
     */
    fun updateOrInsterOneData(classWalName: String, oneData: DataListBean): Boolean {
        var ret: Long = -1
        var cacheData: Cursor? = null
        var cv:ContentValues? = null
        try {
            cv = ContentValues()
            cv.put("classname", classWalName)
            cv.put("pageIndex", oneData.category_id)
            cv.put("smallImage", oneData.image_small)
            cv.put("bigImage", oneData.image_big)
            cv.put("oneImageId", oneData.id)
            //查询是否重复
            cacheData = mSqliteDb!!.query("table_favorite_datas", null, "oneImageId =? ", arrayOf(oneData.id.toString() + ""), null, null, null)
            if (cacheData!=null&&cacheData.count>0&&cacheData.moveToNext()){
                ret = mSqliteDb!!.update("table_favorite_datas",cv,"oneImageId =? ", arrayOf(oneData.id.toString() + "")).toLong()
            }else{
                ret = mSqliteDb!!.insert("table_favorite_datas",null,cv)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ret = -1
        }finally {
            if (cacheData != null) {
                cacheData!!.close()
            }
            // Runs on both the success and failure paths; cv is null here only if the
            // ContentValues constructor itself threw.
            cv?.clear()
        }
        return ret > 0
    }

    fun getAllDataForFavorite(): ArrayList<DataListBean> {
        var oneDlist: ArrayList<DataListBean> = ArrayList()
        var cacheData: Cursor? = null
        try {
            cacheData = mSqliteDb!!.query("table_favorite_datas", null, null, null, null, null, null)
            if (cacheData != null && cacheData.count > 0) {
                while (cacheData.moveToNext()) {
                    // Each row gets its own bean, so list entries share no state; collection is
                    // true because every row in this table is a favorite.
                    var onecahe:DataListBean = DataListBean()
                    onecahe.collection = true
                    onecahe.classNames = cacheData!!.getString(cacheData.getColumnIndex("classname"))
                    var pageIndex = cacheData!!.getString(cacheData.getColumnIndex("pageIndex"))
                    // Integer.parseInt throws on null or non-numeric text; the catch then ends the
                    // scan, keeping the beans already added.
                    onecahe.category_id = Integer.parseInt(pageIndex)
                    var onImageId = cacheData!!.getString(cacheData.getColumnIndex("oneImageId"))
                    onecahe.id = Integer.parseInt(onImageId)
                    onecahe.image_big = cacheData!!.getString(cacheData.getColumnIndex("bigImage"))
                    onecahe.image_small = cacheData!!.getString(cacheData.getColumnIndex("smallImage"))
                    oneDlist.add(onecahe)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }finally {
            if (cacheData != null) {
                cacheData!!.close()
            }
        }
        return oneDlist
    }

    /**
     * Deletes all rows for this id; nothing is returned, so callers cannot tell whether a row
     * existed.
     */
    fun deleteOneFavoriteData(oneid:Int){
        mSqliteDb!!.delete("table_favorite_datas", "oneImageId =? ", arrayOf(oneid.toString() + ""))
    }
}

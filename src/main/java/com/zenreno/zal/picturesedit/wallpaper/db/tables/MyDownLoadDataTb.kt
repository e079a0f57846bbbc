/*
 * Stores and reads per-wallpaper download state in table_down_status, keyed by the oneImageId
 * column. A DataListBean is flattened into columns on write, with its category id going to
 * pageIndex. On read, beans are rebuilt from the same columns, and each rebuilt bean gets
 * isDownLoaded set to true. Writes are upserts: a query by id decides between update and insert.
 * Every method uses the database given to the constructor, and each read closes its cursor in a
 * finally block.
 */
package com.zenreno.zal.picturesedit.wallpaper.db.tables

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.zenreno.zal.picturesedit.wallpaper.DOWN_FINISH
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean.DataBean

import java.util.ArrayList

class MyDownLoadDataTb(sQLiteDatabase: SQLiteDatabase) {
    /**
     * Non-null at construction; every method dereferences it with !!, so setting it to null makes
     * later calls throw.
     */
    var mSqliteDb: SQLiteDatabase? = sQLiteDatabase
    /**
     * Returns the updated-row count when a row with this id exists, otherwise the row id from
     * insert (-1 if the insert fails); any exception is printed and yields 0. A null classWalName
     * stores a null classname.
     */
    fun updateOrInsertOneDownLoadData(oneData: DataBean.DataListBean, classWalName: String?): Long {
        var ret: Long = -1
        var cacheData: Cursor? = null
        try {
            val cv = ContentValues()
            cv.put("classname", classWalName)
            cv.put("pageIndex", oneData.category_id)
            cv.put("smallImage", oneData.image_small)
            cv.put("bigImage", oneData.image_big)
            cv.put("oneImageId", oneData.id)
            cv.put("fileSize", oneData.filesize)
            cv.put("fileDownSize", oneData.fileLoadSize)
            cv.put("fileLocalPath", oneData.filelocalsavepath)
            cv.put("fileDownLoadStatus", oneData.fileDownLoadStauts)
            //查询是否重复
            cacheData = mSqliteDb!!.query("table_down_status", null, "oneImageId =? ", arrayOf(oneData.id.toString() + ""), null, null, null)
            // count>0 is checked first, so moveToNext only runs on a non-empty cursor; a true
            // result means a row with this id already exists.
            if (cacheData!=null&&cacheData.count>0&&cacheData.moveToNext()){
                ret = mSqliteDb!!.update("table_down_status",cv,"oneImageId =? ", arrayOf(oneData.id.toString() + "")).toLong()
            }else{
                ret = mSqliteDb!!.insert("table_down_status",null,cv)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ret = 0
        }finally {
            if (cacheData != null) {
                cacheData!!.close()
            }
        }
        return ret
    }

    /**
     * Returns a new bean filled from the row for downImageId; with no matching row the untouched
     * new bean comes back. If several rows share the id, the loop leaves the last row's values in
     * the bean.
     */
    fun getOneDownLoadEntityData(downImageId:Int):DataBean.DataListBean{
        var oneData :DataBean.DataListBean =  DataBean.DataListBean()
        var cacheData: Cursor? = null
        try {
            cacheData = mSqliteDb!!.query("table_down_status", null, "oneImageId =? ", arrayOf(downImageId.toString() + ""), null, null, null)
            if (cacheData!=null&&cacheData.count>0){
                while (cacheData.moveToNext()){
                    // Ids are read as text and parsed; null or non-numeric text throws, the catch
                    // prints it, and the bean is returned with only the fields set before that
                    // point.
                    oneData.id = cacheData.getString(cacheData.getColumnIndex("oneImageId")).toInt()
                    oneData.category_id = cacheData.getString(cacheData.getColumnIndex("pageIndex")).toInt()
                    oneData.image_big = cacheData.getString(cacheData.getColumnIndex("bigImage"))
                    oneData.image_small = cacheData.getString(cacheData.getColumnIndex("smallImage"))
                    oneData.classNames = cacheData.getString(cacheData.getColumnIndex("classname"))
                    oneData.filesize = cacheData.getLong(cacheData.getColumnIndex("fileSize"))
                    oneData.fileLoadSize = cacheData.getLong(cacheData.getColumnIndex("fileDownSize"))
                    oneData.fileDownLoadStauts = cacheData.getString(cacheData.getColumnIndex("fileDownLoadStatus"))
                    oneData.filelocalsavepath = cacheData.getString(cacheData.getColumnIndex("fileLocalPath"))
                    oneData.isDownLoaded = true
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()

        }finally {
            if (cacheData != null) {
                cacheData!!.close()
            }
        }
        return oneData
    }

    /**
     * Scans the whole table and keeps only rows whose status equals DOWN_FINISH, so unfinished
     * downloads are left out. Order follows the cursor, since no ordering is requested.
     */
    fun getAllDownLoadForOnverData():ArrayList<DataBean.DataListBean> {
        var dataList :ArrayList<DataBean.DataListBean> =  ArrayList()
        var cacheData: Cursor? = null
        try {
            cacheData = mSqliteDb!!.query("table_down_status", null, null, null, null, null, null)
            if (cacheData != null && cacheData.count > 0) {
                while (cacheData.moveToNext()) {
                    var statusCode = cacheData.getString(cacheData.getColumnIndex("fileDownLoadStatus"))
                    if (DOWN_FINISH.equals(statusCode)){
                        var bean = DataBean.DataListBean()
                        // Set from the constant rather than read back, because the filter above
                        // already matched it.
                        bean.fileDownLoadStauts = DOWN_FINISH

                        bean.id = cacheData.getString(cacheData.getColumnIndex("oneImageId")).toInt()
                        bean.category_id = cacheData.getString(cacheData.getColumnIndex("pageIndex")).toInt()
                        bean.image_big = cacheData.getString(cacheData.getColumnIndex("bigImage"))
                        bean.image_small = cacheData.getString(cacheData.getColumnIndex("smallImage"))
                        bean.classNames = cacheData.getString(cacheData.getColumnIndex("classname"))
                        bean.filesize = cacheData.getLong(cacheData.getColumnIndex("fileSize"))
                        bean.fileLoadSize = cacheData.getLong(cacheData.getColumnIndex("fileDownSize"))
                        bean.filelocalsavepath = cacheData.getString(cacheData.getColumnIndex("fileLocalPath"))
                        bean.isDownLoaded = true
                        dataList.add(bean)
                    }
                }
            }
        } catch (e: Exception) {
            // An exception stops the scan, but the beans collected before it are still returned.
            e.printStackTrace()

        }finally {
            if (cacheData != null) {
                cacheData!!.close()
            }
        }
        return dataList
    }

    /**
     * Removes every row with this id; the deleted count from delete is discarded.
     */
    fun deleteDownload(id:Int){
        mSqliteDb!!.delete("table_down_status","oneImageId =? ", arrayOf(id.toString() + ""))

    }
}

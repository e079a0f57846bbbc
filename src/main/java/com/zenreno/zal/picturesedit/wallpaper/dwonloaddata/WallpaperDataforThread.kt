/*
 * Loads one page of wallpaper entries either from a local JSON cache table or over HTTP, parses it
 * with Gson and reports the outcome by posting a WallpaperResultShowData event on the default
 * EventBus. A network load starts in requestOnePagerWallpaperData, which tags the request with
 * groupType and remembers the page. It then finishes in WallPaperRequestBack, which parses the
 * reply, stores the raw JSON through saveOnePageWallpaperData and hands the list to
 * callBackAllData. requestOneCacheWallpaperData reads that stored JSON back by group and page. The
 * busy flag and the remembered page are shared between the starting call and the callbacks, so
 * only one network page load is accepted at a time.
 */
package com.zenreno.zal.picturesedit.wallpaper.dwonloaddata

import android.text.TextUtils
import com.google.gson.Gson
import com.zenreno.zal.picturesedit.wallpaper.CONNECTTIMEOUT
import com.zenreno.zal.picturesedit.wallpaper.PAGESIZE
import com.zenreno.zal.picturesedit.wallpaper.PICADDRESS
import com.zenreno.zal.picturesedit.wallpaper.PICNAMES
import com.zenreno.zal.picturesedit.wallpaper.READTIMEOUT
import com.zenreno.zal.picturesedit.wallpaper.REQUESTURLS
import com.zenreno.zal.picturesedit.wallpaper.db.DatabaseDo
import com.zenreno.zal.picturesedit.wallpaper.db.tables.MyDownLoadDataTb
import com.zenreno.zal.picturesedit.wallpaper.db.tables.MyNetCacheTb
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean.DataBean
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean.DataBean.DataListBean
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperResultShowData
import com.zenreno.zal.picturesedit.wallpaper.okhttp3.OkHttpUtils
import com.zenreno.zal.picturesedit.wallpaper.okhttp3.StringRequestDataBack
import java.util.Random
import okhttp3.Call
import org.greenrobot.eventbus.EventBus

class WallpaperDataforThread {

    /**
     * Recreated on demand by presonHttpData if it is ever null.
     */
    var mGson: Gson? = null
    /**
     * Page of the network request in flight. The callback only receives the request id, so this
     * value is the page key used when the reply is cached.
     */
    var requestIngPagerNumber = 0
    /**
     * While true, further network page requests are dropped without posting any event. It is set
     * when a request starts and cleared in both callbacks.
     */
    var isLoadIngWallpaperData = false
    var myDownLoadTables: MyDownLoadDataTb? = null
    var cacheTbMy: MyNetCacheTb? = null

    /**
     * Both table helpers come from one DatabaseDo and are used with !!, so they must be set before
     * any load method runs.
     */
    init {
        val databaseDo = DatabaseDo()
        myDownLoadTables = databaseDo.getTableForDownLoad()
        cacheTbMy = databaseDo.getTableNetCacheTable()
        mGson = Gson()
    }

    /**
     * Both call sites pass true for isSuccessLoad along with a non-empty list, so the success
     * branch is the one they reach. Items are changed in place before the list is attached to the
     * event.
     */
    private fun callBackAllData(requestID: Int, total: Int, isSuccessLoad: Boolean, dataBeans: java.util.ArrayList<DataListBean>, isCacheData: Boolean) {
        val wallpaperShow: WallpaperResultShowData
        if (isSuccessLoad) {
            // give each item a random height between 622 and 1242
            for (bean: DataListBean in dataBeans) {
                // Worked example: nextInt returns 100, so height is 411 and the item gets 822.
                val height = Random().nextInt(311) + 311
                bean.oneItemHeight = height * 2
            }
            // mark the items that are already downloaded
            val allDownLoadForOnverData: ArrayList<DataListBean>? = myDownLoadTables!!.getAllDownLoadForOnverData()
            // The nested loop compares each stored download with the page items by id. The break
            // means that if the page holds an id twice, only its first occurrence is marked.
            if (allDownLoadForOnverData != null && !allDownLoadForOnverData.isEmpty()) {
                for (downloadBean: DataListBean in allDownLoadForOnverData) {
                    val id = downloadBean.id
                    for (dataListBean in dataBeans) {
                        if (dataListBean.id == id) {
                            dataListBean.isDownLoaded = true
                            dataListBean.fileDownLoadStauts = downloadBean.fileDownLoadStauts
                            dataListBean.filelocalsavepath = downloadBean.filelocalsavepath
                            dataListBean.classNames = downloadBean.classNames
                            dataListBean.category_id = downloadBean.category_id
                            break
                        }
                    }
                }
            }
            wallpaperShow = WallpaperResultShowData()
            wallpaperShow.setLoadDataForSuccess(true)
            wallpaperShow.setTotalSize(total)
            wallpaperShow.cacheData = isCacheData
            wallpaperShow.rountData = dataBeans
            wallpaperShow.requestId = requestID
        } else {
            wallpaperShow = WallpaperResultShowData()
            wallpaperShow.requestId = requestID
            wallpaperShow.setLoadDataForSuccess(false)
            wallpaperShow.setTotalSize(total)
            wallpaperShow.cacheData = isCacheData
        }
        // Subscribers tell results apart by requestId and by cacheData, which is true for cache
        // reads and false for network loads.
        EventBus.getDefault().post(wallpaperShow)
    }

    /**
     * A malformed string makes Gson throw, and a reply without a data object fails the !! check.
     * Both callers catch these exceptions and turn them into failure events.
     */
    private fun presonHttpData(httpData: String): DataBean {
        if (null == mGson) {
            mGson = Gson()
        }
        val wallpaperForNetBean: WallpaperForNetBean = mGson!!.fromJson(httpData, WallpaperForNetBean::class.java)
        return wallpaperForNetBean.data!!
    }

    /**
     * Synchronous cache lookup for one group and page. The trailing 1 matches the value used when
     * saving, so only pages stored by saveOnePageWallpaperData are found.
     */
    fun requestOneCacheWallpaperData(groupType: Int, currentPager: Int, CurrentRequestID: Int) {
        var resultData: DataBean? = null
        var isSuccess = false
        var total = 0
        var pagerData: ArrayList<DataListBean>? = null
        try {
            val pageCacheJson: String? = cacheTbMy!!.queryOneCacheJsonData(groupType, currentPager, 1)
            if (!TextUtils.isEmpty(pageCacheJson)) {
                resultData = presonHttpData(pageCacheJson!!)
                pagerData = resultData.dataList
                total = resultData.total
                // A cached page with an empty list counts as a miss, not as an empty success.
                isSuccess = !pagerData.isNullOrEmpty()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // This runs after a parse exception as well. In that case isSuccess is still false, so
            // a failure event is posted instead of nothing.
            if (isSuccess) {
                callBackAllData(groupType, total, isSuccess, pagerData!!, true)
            } else {
                // This is a cache miss, so the failure event carries cacheData true.
                val wallpaperShow: WallpaperResultShowData = WallpaperResultShowData()
                wallpaperShow.requestId = CurrentRequestID
                wallpaperShow.requestId = groupType
                wallpaperShow.setLoadDataForSuccess(false)
                wallpaperShow.cacheData = true
                EventBus.getDefault().post(wallpaperShow)
            }
        }
    }

    /**
     * The request id given to OkHttp is groupType, so the callbacks receive groupType as requestID
     * and use it both as the event id and as the cache group.
     */
    fun requestOnePagerWallpaperData(groupType: Int, currentPager: Int, CurrentRequestID: Int) {
        if (!isLoadIngWallpaperData) {
            isLoadIngWallpaperData = true
            try {
                requestIngPagerNumber = currentPager
                // For currentPager 3, the URL ends with "page=3&limit=" followed by PAGESIZE.
                val urls: String = REQUESTURLS + PICADDRESS + groupType + PICNAMES +
                        ("page=$currentPager&limit=$PAGESIZE")
                OkHttpUtils.get().url(urls).id(groupType).build()
                        .readTimeOut(READTIMEOUT)
                        .connTimeOut(CONNECTTIMEOUT)
                        .writeTimeOut(10744)
                        .execute(WallPaperRequestBack())
            } catch (e: Exception) {
                // Handles exceptions thrown while building or starting the call, as opposed to
                // network errors, which arrive in onError.
                val wallpaperShow: WallpaperResultShowData = WallpaperResultShowData()
                wallpaperShow.requestId = groupType
                wallpaperShow.setLoadDataForSuccess(false)
                wallpaperShow.cacheData = false
                EventBus
.getDefault().post(wallpaperShow)
                e.printStackTrace()
            }
        }
    }

    /**
     * Inserts the page or replaces an existing one with the same group and page, so a later cache
     * read returns the newest reply.
     */
    fun saveOnePageWallpaperData(groupType: Int, currentPager: Int, saveJsonData: String) {
        cacheTbMy!!.insertOrUpdateCacheData(groupType, currentPager, saveJsonData, 1)
    }

    /**
     * Declared inner so it can clear the outer busy flag and reach the outer parsing, caching and
     * callback methods.
     */
    inner class WallPaperRequestBack : StringRequestDataBack() {
        override fun onError(call: Call, e: Exception, requestID: Int) {
            // The flag is cleared before the event is posted, so the next call to
            // requestOnePagerWallpaperData is accepted.
            isLoadIngWallpaperData = false
            val wallpaperShow: WallpaperResultShowData = WallpaperResultShowData()
            wallpaperShow.setLoadDataForSuccess(false)
            wallpaperShow.cacheData = false
            wallpaperShow.requestId = requestID
            EventBus.getDefault().post(wallpaperShow)
        }

        override fun onResponse(response: String?, stringExtras: String?, requestID: Int) {
            isLoadIngWallpaperData = false
            // A null or empty body counts as failure. The method returns before parsing, so
            // nothing is written to the cache.
            if (TextUtils.isEmpty(response)) {
                var wallpaperShow: WallpaperResultShowData = WallpaperResultShowData()
                wallpaperShow.requestId = requestID
                wallpaperShow.setLoadDataForSuccess(false)
                wallpaperShow.cacheData = false
                EventBus.getDefault().post(wallpaperShow)
                wallpaperShow = WallpaperResultShowData()
                wallpaperShow.requestId = requestID
                wallpaperShow.setLoadDataForSuccess(false)
                wallpaperShow.cacheData = false
                EventBus.getDefault().post(wallpaperShow)
                return
            }
            var pagerData: java.util.ArrayList<DataListBean>? = null
            var total = 0
            var isSuccess = false
            try {
                var resultData: DataBean? = null
                resultData = if (null != response) {
                    presonHttpData(response)
                } else {
                    null
                }
                pagerData = resultData?.dataList
                total = resultData?.total ?: 0
                isSuccess = null != pagerData && !pagerData!!.isEmpty()
                // This line is reached only if parsing did not throw. It saves the raw reply under
                // requestIngPagerNumber even when the list is empty, so a later cache read of that
                // page reports a miss.
                saveOnePageWallpaperData(requestID, requestIngPagerNumber, response!!)
            } catch (e: Exception) {
                e.printStackTrace()
                isSuccess = false
            } finally {
                // The event is posted from finally, so every non-empty response produces exactly
                // one event, whether it succeeded or failed.
                if (isSuccess) {
                    callBackAllData(requestID, total, isSuccess, pagerData!!, false)
                } else {
                    val wallpaperShow: WallpaperResultShowData = WallpaperResultShowData()
                    wallpaperShow.requestId = requestID
                    wallpaperShow.setLoadDataForSuccess(false)
                    wallpaperShow.cacheData = false
                    EventBus.getDefault().post(wallpaperShow)
                }
            }
        }

    }

}

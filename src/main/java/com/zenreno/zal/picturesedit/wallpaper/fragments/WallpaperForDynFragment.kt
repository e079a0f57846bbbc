/*
 * Shows a paged, two-column staggered grid of wallpapers for the dynamic category, filled first
 * from a local JSON cache and then from the network. When the view is created, cached page 1 is
 * read. A cache miss falls through to a network request for the current page, and each parsed
 * network response is saved to the cache by category and page. Parsed rows get local download
 * state and random heights, then go as a WallpaperResultShowData to reshUIForReqData, which
 * replaces or appends the list and updates the refresh and empty-state views. Pull-to-refresh
 * restarts at page 1 and reaching the bottom appends the next page, while isLoadIngWallpaperData
 * lets only one network request run at a time; item clicks arrive over EventBus.
 */
package com.zenreno.zal.picturesedit.wallpaper.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.wallpaper.adapter.WallpaperAdapter
import com.google.gson.Gson
import com.zenreno.zal.picturesedit.R
import com.zenreno.zal.picturesedit.wallpaper.BotttomReshRecycleView
import com.zenreno.zal.picturesedit.wallpaper.IRecycleBottomRefResh
import com.zenreno.zal.picturesedit.wallpaper.CONNECTTIMEOUT
import com.zenreno.zal.picturesedit.wallpaper.DYDATTYPE
import com.zenreno.zal.picturesedit.wallpaper.DYNAMICPAGEID
import com.zenreno.zal.picturesedit.wallpaper.ISDAYWALLPAPER
import com.zenreno.zal.picturesedit.wallpaper.ORDINAYCLASSPAGEID
import com.zenreno.zal.picturesedit.wallpaper.PAGESIZE
import com.zenreno.zal.picturesedit.wallpaper.PICADDRESS
import com.zenreno.zal.picturesedit.wallpaper.PICNAMES
import com.zenreno.zal.picturesedit.wallpaper.READTIMEOUT
import com.zenreno.zal.picturesedit.wallpaper.REQUESTURLS
import com.zenreno.zal.picturesedit.wallpaper.WALLPAPERDETAILKEY
import com.zenreno.zal.picturesedit.wallpaper.MorColorResKt.getWallpaprtype
import com.zenreno.zal.picturesedit.wallpaper.hasNetLinks
import com.zenreno.zal.picturesedit.wallpaper.WallpaperDetailActivity
import com.zenreno.zal.picturesedit.wallpaper.db.DatabaseDo
import com.zenreno.zal.picturesedit.wallpaper.db.tables.MyDownLoadDataTb
import com.zenreno.zal.picturesedit.wallpaper.db.tables.MyNetCacheTb
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperResultShowData
import com.zenreno.zal.picturesedit.wallpaper.okhttp3.OkHttpUtils
import com.zenreno.zal.picturesedit.wallpaper.okhttp3.StringRequestDataBack
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Random

class WallpaperForDynFragment : Fragment() {
    /**
     * The same list instance the adapter was built with in onCreate, so clearing or adding here
     * and then calling notifyDataSetChanged changes the grid directly.
     */
    var adapterList: MutableList<WallpaperForNetBean.DataBean.DataListBean>? = null
    private var cacheTbMy: MyNetCacheTb? = null
    private var detailIntent: Intent? = null
    /**
     * Set when a network request starts and cleared in either callback; while it is true,
     * requestOnePagerWallpaperData drops new calls and the bottom listener does nothing.
     */
    private var isLoadIngWallpaperData: Boolean = false
    /**
     * Becomes true once the shown row count reaches the server total, and from then on the bottom
     * listener stops asking for more pages.
     */
    var isMaxPage: Boolean = false
    /**
     * False for refresh and cache loads, so a successful result replaces the list; true for bottom
     * loads, so the result is appended.
     */
    var isNextPage: Boolean = false
    private var mGson: Gson? = null
    private var mainView: View? = null
    private var myDownLoadTables: MyDownLoadDataTb? = null
    var recycleViewAdapter: WallpaperAdapter? = null
    /**
     * Page of the request in flight, kept because the response callback gets only the category id
     * and still needs the page to key the cache entry.
     */
    private var requestIngPagerNumber: Int = 0
    /**
     * 1-based page to fetch; a bottom load raises it before requesting and a failed bottom load
     * lowers it again.
     */
    var indexPage: Int = 1
    /**
     * Starts true, so bottom loading stays blocked until the first result has been handled; each
     * bottom request sets it again and each handled result clears it.
     */
    var isBottomResh: Boolean = true

    /**
     * Appending load of the next page. Setting isBottomResh first makes the scroll listener ignore
     * further bottom events until this result is handled.
     */
    private fun bottomReshAllData() {
        isNextPage = true
        isBottomResh = true
        recycleViewAdapter!!.checkMorOrOrdinnaryData(true)
        indexPage++
        requestOnePagerWallpaperData(DYNAMICPAGEID, indexPage, 0)
    }

    /**
     * Builds the result for reshUIForReqData. With data, each row gets a random height and, if its
     * id matches a finished download in the local table, takes that row's download status, saved
     * path, class names and category. Without data only the failure flag, total and cache origin
     * are set.
     */
    private fun callBackAllData(requestId: Int, totalSize: Int, hasData: Boolean, list: ArrayList<WallpaperForNetBean.DataBean.DataListBean>, isCache: Boolean) {
        var wallData: WallpaperResultShowData? = null
        if (hasData) {
            // Random heights give the staggered grid its uneven layout
            for (item: WallpaperForNetBean.DataBean.DataListBean in list) {
                // nextInt(311) yields 0 to 310, so heights run from (0+311)*2 = 622 to (310+311)*2
                // = 1242.
                item.oneItemHeight = (Random().nextInt(311) + 311) * 2
            }
            val allDownLoadForOnverData = myDownLoadTables!!.getAllDownLoadForOnverData()
            // Copy the local download state onto items that were already downloaded
            if (allDownLoadForOnverData != null && !allDownLoadForOnverData.isEmpty()) {
                val downloadedIterator = allDownLoadForOnverData.iterator()
                while (downloadedIterator.hasNext()) {
                    val downloaded = downloadedIterator.next()
                    val downloadedId = downloaded.getId()
                    // For each downloaded row the page is scanned and the scan stops at the first
                    // id match, so if a page repeats an id only its first row is updated.
                    val netIterator = list.iterator()
                    while (netIterator.hasNext()) {
                        val netData = netIterator.next()
                        if (netData.getId() == downloadedId) {
                            netData.isDownLoaded = true
                            netData.fileDownLoadStauts = downloaded.fileDownLoadStauts
                            netData.filelocalsavepath = downloaded.filelocalsavepath
                            netData.classNames = downloaded.classNames
                            netData.category_id = downloaded.category_id
                            break
                        }
                    }
                }
            }
            wallData = WallpaperResultShowData()
            wallData!!.setLoadDataForSuccess(true)
            wallData!!.setTotalSize(totalSize)
            wallData!!.setCacheData(isCache)
            wallData!!.setRountData(list)
            wallData!!.setRequestId(requestId)
        } else {
            wallData = WallpaperResultShowData()
            wallData!!.setRequestId(requestId)
            wallData!!.setLoadDataForSuccess(false)
            wallData!!.setTotalSize(totalSize)
            wallData!!.setCacheData(isCache)
        }
        reshUIForReqData(wallData)
    }

    /**
     * Used only when a network load fails and the list is empty. Returns early when the fragment
     * has no activity; otherwise, on the UI thread, it stops the spinner and shows retry text
     * whose click requests the current indexPage again.
     */
    private fun dataFailShowDefaultPage() {
        if (activity == null) {
            return
        }
        activity!!.runOnUiThread {
            if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipresh) != null) {
                requireView().findViewById<SwipeRefreshLayout?>(R.id.swipresh)!!.setRefreshing(false)
            }
            if (recycleViewAdapter != null) {
                recycleViewAdapter!!.checkMorOrOrdinnaryData(false)
            }
            if (requireView().findViewById<TextView?>(R.id.oridnay_defaulttext) != null) {
                requireView().findViewById<TextView?>(R.id.oridnay_defaulttext)!!.setVisibility(View.VISIBLE)
                requireView().findViewById<TextView?>(R.id.oridnay_defaulttext)!!.setText(R.string.click_resh)
                requireView().findViewById<TextView?>(R.id.oridnay_defaulttext)!!.setOnClickListener {
                    requestOnePagerWallpaperData(DYNAMICPAGEID, indexPage, 0)
                }
            }
        }
    }

    private fun laRecylceView() {
        // Two columns laid out vertically; the adapter set here is the one built in onCreate.
        requireView().findViewById<BotttomReshRecycleView?>(R.id.ordinay_recycle_view)!!.setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        requireView().findViewById<BotttomReshRecycleView?>(R.id.ordinay_recycle_view)!!.setAdapter(recycleViewAdapter)
        // Only the cache is read here; the network is asked only when this cache read fails,
        // through the cacheData branch of reshUIForReqData.
        requestOneCacheWallpaperData(DYNAMICPAGEID, 1, 0)
    }

    /**
     * Pull-to-refresh path: back to page 1 with isNextPage off, so a successful result replaces
     * everything shown.
     */
    private fun loadsJsonData() {
        indexPage = 1
        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipresh)!!.setRefreshing(true)
        isNextPage = false
        requestOnePagerWallpaperData(DYNAMICPAGEID, indexPage, 0)
    }

    /**
     * Parses a full response body and returns only its data part. Gson is created again if
     * setMGson cleared it; malformed JSON throws, and both callers catch it.
     */
    private fun presonHttpData(jsonStr: String): WallpaperForNetBean.DataBean {
        if (mGson == null) {
            mGson = Gson()
        }
        return mGson!!.fromJson(jsonStr, WallpaperForNetBean::class.java).getData()
    }

    /**
     * Builds the page URL from the constants, the category id and the page number, with PAGESIZE
     * as the limit, and tags the request with categoryId so the callbacks get it back as id. A
     * call made while another request is in flight is dropped with no result reported.
     */
    fun requestOnePagerWallpaperData(categoryId: Int, requestIngPagerNumber: Int, extra: Int) {
        if (!isLoadIngWallpaperData) {
            isLoadIngWallpaperData = true
            try {
                this.requestIngPagerNumber = requestIngPagerNumber
                OkHttpUtils.get().url(REQUESTURLS + PICADDRESS + categoryId + PICNAMES + "page=" + requestIngPagerNumber + "&limit=" + PAGESIZE).id(categoryId).build().readTimeOut(READTIMEOUT).connTimeOut(CONNECTTIMEOUT).writeTimeOut(10744).execute(WallPaperRequestBack())
            } catch (e: Exception) {
                val wallData = WallpaperResultShowData()
                wallData.setRequestId(categoryId)
                wallData.setLoadDataForSuccess(false)
                wallData.setCacheData(false)
                reshUIForReqData(wallData)
                e.printStackTrace()
            }

        }
    }

    /**
     * Runs on the main thread for each posted DataListBean, but opens the detail screen only while
     * the shared wallpaper type equals DYDATTYPE. The one detailIntent is reused, so each click
     * overwrites the previous extras.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusDyItemClick(clickItem: WallpaperForNetBean.DataBean.DataListBean) {
        if (getWallpaprtype() == DYDATTYPE) {
            detailIntent!!.putExtra(WALLPAPERDETAILKEY, clickItem)
            detailIntent!!.putExtra(ISDAYWALLPAPER, true)
            startActivity(detailIntent)
        }
    }

    fun getCacheTbMy(): MyNetCacheTb? {
        return cacheTbMy
    }

    fun setCacheTbMy(cacheTbMy: MyNetCacheTb?) {
        this.cacheTbMy = cacheTbMy
    }

    fun getMGson(): Gson? {
        return mGson
    }

    fun setMGson(mGson: Gson?) {
        this.mGson = mGson
    }

    fun getMyDownLoadTables(): MyDownLoadDataTb? {
        return myDownLoadTables
    }

    fun setMyDownLoadTables(myDownLoadTables: MyDownLoadDataTb?) {
        this.myDownLoadTables = myDownLoadTables
    }

    fun getRequestIngPagerNumber(): Int {
        return requestIngPagerNumber
    }

    fun setRequestIngPagerNumber(requestIngPagerNumber: Int) {
        this.requestIngPagerNumber = requestIngPagerNumber
    }

    fun isLoadIngWallpaperData(): Boolean {
        return isLoadIngWallpaperData
    }

    /**
     * Clearing this flag by hand lets the next requestOnePagerWallpaperData call go through.
     */
    fun setLoadIngWallpaperData(loadIngWallpaperData: Boolean) {
        isLoadIngWallpaperData = loadIngWallpaperData
    }

    /**
     * Opens the download and cache tables, wraps the empty list in the adapter and registers for
     * EventBus; onDestroy unregisters, so clicks reach this fragment only between the two.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val db = DatabaseDo()
        myDownLoadTables = db.getTableForDownLoad()
        cacheTbMy = db.getTableNetCacheTable()
        mGson = Gson()
        val list = ArrayList<WallpaperForNetBean.DataBean.DataListBean>()
        adapterList = list
        recycleViewAdapter = WallpaperAdapter(list)
        detailIntent = Intent(activity, WallpaperDetailActivity::class.java)
        EventBus.getDefault().register(this)
    }

    /**
     * Inflates once and returns the same view on later calls, so the grid and its rows survive the
     * view being created again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mainView == null) {
            mainView = LayoutInflater.from(context).inflate(R.layout.dyfragemnt_layout, null)
        }
        return mainView
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipresh)!!.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light)
        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipresh)!!.setOnRefreshListener {
            // Refreshes only with a network link; otherwise the spinner is stopped at once and a
            // toast is shown.
            if (hasNetLinks(activity!!)) {
                loadsJsonData()
            } else {
                requireView().findViewById<SwipeRefreshLayout?>(R.id.swipresh)!!.setRefreshing(false)
                Toast.makeText(activity, R.string.no_net, Toast.LENGTH_SHORT).show()
            }
        }
        // Called when the grid is scrolled to its bottom: ignored while a bottom load waits or any
        // request runs, and at the last page it only clears the adapter flag.
        requireView().findViewById<BotttomReshRecycleView?>(R.id.ordinay_recycle_view)!!.setBottomReshViewBack(object : IRecycleBottomRefResh {
            override fun bottomRecycleRefResh() {
                if (isBottomResh || isLoadIngWallpaperData) {
                    return
                }
                if (isMaxPage) {
                    recycleViewAdapter!!.checkMorOrOrdinnaryData(false)
                    return
                }
                bottomReshAllData()
            }
        })
        laRecylceView()
    }

    /**
     * Reads the cached JSON for one category and page. A hit with rows goes through
     * callBackAllData marked as cache data; an empty entry, an empty list or a parse error is
     * reported as a failed cache load. The last argument is not used.
     */
    fun requestOneCacheWallpaperData(categoryId: Int, pageNumber: Int, extra: Int) {
        var jsonData: String? = null
        var hasData = false
        var dataList: ArrayList<WallpaperForNetBean.DataBean.DataListBean>? = null
        var totalSize = 0
        try {
            jsonData = cacheTbMy!!.queryOneCacheJsonData(categoryId, pageNumber, 0)
            if (!TextUtils.isEmpty(jsonData)) {
                val dataBean = presonHttpData(jsonData!!)
                dataList = dataBean.getDataList()
                totalSize = dataBean.getTotal()
                hasData = dataList != null && !dataList!!.isEmpty()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (hasData) {
                callBackAllData(categoryId, totalSize, hasData, dataList!!, true)
            } else {
                val failData = WallpaperResultShowData()
                failData!!.setRequestId(categoryId)
                failData!!.setLoadDataForSuccess(false)
                failData!!.setCacheData(true)
                reshUIForReqData(failData)
            }
        }
    }

    /**
     * Applies every load outcome to the UI. A success with rows replaces or appends them; a failed
     * cache read falls through to the network; a failed network load shows the retry page when
     * nothing is listed and otherwise keeps the rows and rolls back a bottom page. UI work is
     * posted to the activity's UI thread, and nothing happens when the fragment has no activity.
     */
    fun reshUIForReqData(data: WallpaperResultShowData?) {
        val roundData: ArrayList<WallpaperForNetBean.DataBean.DataListBean>? = data!!.getRountData()
        val totalSize: Int = data.getTotalSize()
        val cacheData: Boolean = data.isCacheData()
        if (data.getLoadDataForSuccess()) {
            activity?.runOnUiThread {
                if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipresh) != null) {
                    requireView().findViewById<SwipeRefreshLayout?>(R.id.swipresh)!!.setRefreshing(false)
                }
                if (roundData != null && !roundData!!.isEmpty()) {
                    recycleViewAdapter!!.checkMorOrOrdinnaryData(false)
                    // Refresh and cache loads replace the list; only bottom loads append.
                    if (!isNextPage) {
                        adapterList!!.clear()
                    }
                    requireView().findViewById<TextView?>(R.id.oridnay_defaulttext)!!.setVisibility(View.GONE)
                    adapterList!!.addAll(roundData)
                    recycleViewAdapter!!.notifyDataSetChanged()
                    // Example: with a total of 45 and pages of 20, the list holds 20, then 40
                    // (more pages left), then 45, and the third page sets isMaxPage.
                    isMaxPage = adapterList!!.size >= totalSize
                    isBottomResh = false
                    return@runOnUiThread
                } else if (adapterList!!.size == 0) {
                    activity!!.runOnUiThread {
                        requireView().findViewById<TextView?>(R.id.oridnay_defaulttext)!!.setVisibility(View.VISIBLE)
                        recycleViewAdapter!!.checkMorOrOrdinnaryData(false)
                        requireView().findViewById<TextView?>(R.id.oridnay_defaulttext)!!.setText(R.string.click_resh)
                    }
                } else if (!cacheData) {
                    activity!!.runOnUiThread {
                        recycleViewAdapter!!.checkMorOrOrdinnaryData(false)
                        requireView().findViewById<TextView?>(R.id.oridnay_defaulttext)!!.setVisibility(View.GONE)
                    }
                }
                isBottomResh = false
            }
        } else if (cacheData) {
            activity?.runOnUiThread {
                if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipresh) != null) {
                    requireView().findViewById<SwipeRefreshLayout?>(R.id.swipresh)!!.setRefreshing(false)
                }
                recycleViewAdapter!!.checkMorOrOrdinnaryData(false)
                requestOnePagerWallpaperData(DYNAMICPAGEID, indexPage, 0)
            }
        } else if (adapterList!!.size == 0) {
            dataFailShowDefaultPage()
        } else {
            // The items shown stay. The spinners stop and a failed next page can be asked for again.
            activity?.runOnUiThread {
                requireView().findViewById<SwipeRefreshLayout?>(R.id.swipresh)!!.setRefreshing(false)
                recycleViewAdapter!!.checkMorOrOrdinnaryData(false)
                // A failed bottom load of page 3 sets indexPage back to 2, so the next bottom
                // event asks for page 3 again.
                if (isBottomResh) indexPage--
                isBottomResh = false
            }
        }
    }

    /**
     * Stores raw JSON under category and page for requestOneCacheWallpaperData to read back later.
     */
    fun saveOnePageWallpaperData(categoryId: Int, pageNumber: Int, saveJsonData: String) {
        cacheTbMy!!.insertOrUpdateCacheData(categoryId, pageNumber, saveJsonData, 0)
    }

    /**
     * Inner class so the callbacks can use and change the fragment's loading flag, page number and
     * list.
     */
    inner class WallPaperRequestBack : StringRequestDataBack() {
        override
        fun onError(call: Call?, e: Exception?, id: Int) {
            // The flag is cleared before any result is handled, so a result path that asks for
            // another page is not blocked by this request.
            isLoadIngWallpaperData = false
            val wallData = WallpaperResultShowData()
            wallData!!.setRequestId(id)
            wallData!!.setLoadDataForSuccess(false)
            wallData!!.setCacheData(false)
            reshUIForReqData(wallData)
        }

        override
        /**
         * id is the categoryId tagged on the request. The page is not passed back, so the cache
         * key comes from requestIngPagerNumber.
         */
        fun onResponse(response: String?, extraData: String?, id: Int) {
            isLoadIngWallpaperData = false
            var dataList: ArrayList<WallpaperForNetBean.DataBean.DataListBean>? = null
            var totalSize = 0
            var hasData = false
            try {
                if (TextUtils.isEmpty(response)
) {
                    val wallData = WallpaperResultShowData()
                    wallData!!.setRequestId(id)
                    wallData!!.setLoadDataForSuccess(false)
                    wallData!!.setCacheData(false)
                    reshUIForReqData(wallData)
                    return
                }
                val dataBean = if (response != null) presonHttpData(response) else null
                dataList = dataBean?.getDataList()
                totalSize = dataBean?.getTotal() ?: 0
                hasData = dataList != null && !dataList!!.isEmpty()
                // Reached only after the body parsed, so unparsable bodies never reach the cache;
                // a page with an empty list is still saved. If saving throws, the catch below
                // turns the page into a failed load.
                saveOnePageWallpaperData(id, requestIngPagerNumber, response!!)
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed parse or cache write is reported as a failed load
                hasData = false
            } finally {
                // Only a non-empty parsed list counts as success; every other outcome is reported
                // as a failed network load.
                if (hasData) {
                    callBackAllData(id, totalSize, hasData, dataList!!, false)
                } else {
                    val wallData = WallpaperResultShowData()
                    wallData!!.setRequestId(id)
                    wallData!!.setLoadDataForSuccess(false)
                    wallData!!.setCacheData(false)
                    reshUIForReqData(wallData)
                }
            }
        }
    }
}

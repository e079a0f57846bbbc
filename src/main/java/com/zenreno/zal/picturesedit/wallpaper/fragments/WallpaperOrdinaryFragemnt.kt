/*
 * Shows ordinary wallpapers in a two-column staggered grid, loaded page by page through
 * WallpaperDataforThread. onCreate builds the shared list, its adapter and the detail intent, and
 * registers with EventBus. onViewCreated wires pull-to-refresh for page 1 and bottom-scroll
 * paging, then asks for the cached first page. Every load result comes back as a
 * WallpaperResultShowData event to onEvent, which merges it into adapterList or shows a retry
 * text. indexPage, isNextPage, isMaxPage and isBottomResh are shared by these paths and decide
 * whether a result replaces or extends the list.
 */
package com.zenreno.zal.picturesedit.wallpaper.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenreno.zal.picturesedit.R
import com.zenreno.zal.picturesedit.ViewIds
import com.zenreno.zal.picturesedit.wallpaper.BotttomReshRecycleView
import com.zenreno.zal.picturesedit.wallpaper.IRecycleBottomRefResh
import com.zenreno.zal.picturesedit.wallpaper.ISDAYWALLPAPER
import com.zenreno.zal.picturesedit.wallpaper.ORDINAYCLASSPAGEID
import com.zenreno.zal.picturesedit.wallpaper.ORGDATATYPE
import com.zenreno.zal.picturesedit.wallpaper.WALLPAPERDETAILKEY
import com.zenreno.zal.picturesedit.wallpaper.WallpaperDetailActivity
import com.zenreno.zal.picturesedit.wallpaper.adapter.OrdinaryWallRecycleAdapter
import com.zenreno.zal.picturesedit.wallpaper.dwonloaddata.WallpaperDataforThread
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperResultShowData
import com.zenreno.zal.picturesedit.wallpaper.hasNetLinks
import com.zenreno.zal.picturesedit.wallpaper.MorColorResKt.getWallpaprtype
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//普通壁纸
class WallpaperOrdinaryFragemnt : Fragment() {

    /**
     * Inflated only once and returned again on later onCreateView calls, so the same view and its
     * list survive view recreation; onEvent reads it with !! and relies on it being set.
     */
    private var mainView: View? = null
    /**
     * Created in onCreate only when still null; every request goes through it with
     * ORDINAYCLASSPAGEID, the page number and 1.
     */
    var callBackData: WallpaperDataforThread? = null

    var recycleViewAdapter: OrdinaryWallRecycleAdapter? = null
    /**
     * Page numbers start at 1. Refresh resets this to 1, bottom scroll adds one, and a failed
     * bottom load with items shown takes one back, e.g. page 3 fails and it returns to 2, so the
     * next scroll asks for 3 again.
     */
    var indexPage = 1
    /**
     * False makes the next successful result clear adapterList first; true makes it append.
     */
    var isNextPage = false //是否加载下一页
    /**
     * Set after each successful merge; while true, bottom scrolls only call
     * checkMorOrOrdinnaryData(false) and ask for no page.
     */
    var isMaxPage = false //是否是Max页面
    var isBottomResh = true//是否是底部刷新
    /**
     * The same list instance is handed to the adapter in onCreate, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    var adapterList: MutableList<WallpaperForNetBean.DataBean.DataListBean>? = null
    /**
     * One intent reused for every click; putExtra with the same keys overwrites the previous item.
     */
    private var detailIntent: Intent? = null

    /**
     * Receives item clicks posted on EventBus on the main thread; the type check keeps it from
     * opening the detail screen unless getWallpaprtype() returns ORGDATATYPE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusOrdinItemClick(clickItem: WallpaperForNetBean.DataBean.DataListBean) {
        if (getWallpaprtype() == ORGDATATYPE) {
            detailIntent!!.putExtra(WALLPAPERDETAILKEY, clickItem)
            detailIntent!!.putExtra(ISDAYWALLPAPER, false)

            startActivity(detailIntent);
        }
    }


    /**
     * Registration here pairs with unregister in onDestroy, so events reach this fragment for its
     * whole lifetime, not only while its view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callBackData == null) {
            callBackData = WallpaperDataforThread()
        }
        adapterList = ArrayList<WallpaperForNetBean.DataBean.DataListBean>()
        recycleViewAdapter = OrdinaryWallRecycleAdapter(adapterList!!)
        // Built with the activity known at onCreate time and later used by eventBusOrdinItemClick,
        // which needs this step to have run.
        detailIntent = Intent(activity, WallpaperDetailActivity::class.java)
        EventBus.getDefault().register(this)
    }

    /**
     * Inflated without a parent; the layout is reused on later calls instead of being inflated
     * again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mainView == null) {
            mainView = LayoutInflater.from(context).inflate(R.layout.ordinaryfragemntlayout, null)
        }
        return mainView
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Declared without a thread mode, so EventBus calls it on the posting thread; that is why
     * every view change below is wrapped in runOnUiThread. A null event throws at the !! on the
     * next line.
     */
    @Subscribe
    fun onEvent(data: WallpaperResultShowData?) {
        val rountData = data!!.getRountData()
        val totalSize = data.getTotalSize()
        val cacheData = data.isCacheData()
        recycleViewAdapter?.checkMorOrOrdinnaryData(false)
        // Returns before any view work when the fragment is not attached to an activity.
        if (activity == null) {
            return
        }
        if (data.getLoadDataForSuccess()) { //更新数据成功
            activity!!.runOnUiThread {
                // Stops the refresh spinner for every successful result, empty or not.
                if (mainView!!.findViewById<SwipeRefreshLayout>(ViewIds.swipresh) != null) {
                    mainView!!.findViewById<SwipeRefreshLayout>(ViewIds.swipresh).isRefreshing = false;
                }
                // An empty page leaves the list untouched: with nothing shown the retry text
                // appears; otherwise, for a result not from cache, the default text is hidden.
                if (rountData.isNullOrEmpty()) {
                    if (adapterList!!.size == 0) {
                        activity!!.runOnUiThread {
                            mainView!!.findViewById<TextView>(ViewIds.oridnay_defaulttext).visibility = View.VISIBLE
                            recycleViewAdapter!!.checkMorOrOrdinnaryData(false)
                            mainView!!.findViewById<TextView>(ViewIds.oridnay_defaulttext).setText(R.string.click_resh)
                        }
                    } else {
                        if (cacheData == false) {
                            //不是来自数据库  不是缓存数据时
                            activity!!.runOnUiThread {
                                recycleViewAdapter!!.checkMorOrOrdinnaryData(false)
                                mainView!!.findViewById<TextView>(ViewIds.oridnay_defaulttext).visibility = View.GONE
                            }
                        }
                    }
                    isBottomResh = false
                    return@runOnUiThread
                }
                // A refresh replaces the list; a next-page load appends to it.
                if (!isNextPage) { //下拉刷新
                    adapterList!!.clear()
                }
                mainView!!.findViewById<TextView>(ViewIds.oridnay_defaulttext).visibility = View.GONE
                adapterList!!.addAll(rountData)
                recycleViewAdapter!!.notifyDataSetChanged()
                // Example: 40 items shown with totalSize 40 gives true, and bottom paging stops.
                isMaxPage = adapterList!!.size >= totalSize
                isBottomResh = false
            }
        } else { //更新数据失败
            // A failed cache read falls back to a network request for the current indexPage;
            // isBottomResh is left as it was until that request answers.
            if (cacheData) {
                activity!!.runOnUiThread {
                    if (mainView!!.findViewById<SwipeRefreshLayout>(ViewIds.swipresh) != null) {
                        mainView!!.findViewById<SwipeRefreshLayout>(ViewIds.swipresh).isRefreshing = false;
                    }
                    recycleViewAdapter!!.checkMorOrOrdinnaryData(false)
                    callBackData!!.requestOnePagerWallpaperData(ORDINAYCLASSPAGEID, indexPage, 1)
                }
            } else {
                // With nothing shown, the default text becomes a retry button for the current
                // page. Otherwise the existing items stay, the spinner stops and a failed next page
                // can be asked for again.
                if (adapterList!!.size == 0) {
                    activity!!.runOnUiThread {
                        if (mainView!!.findViewById<SwipeRefreshLayout>(ViewIds.swipresh) != null) {
                            mainView!!.findViewById<SwipeRefreshLayout>(ViewIds.swipresh).isRefreshing = false;
                        }
                        if (recycleViewAdapter != null) {
                            recycleViewAdapter!!.checkMorOrOrdinnaryData(false)
                        }
                        if (mainView!!.findViewById<TextView>(ViewIds.oridnay_defaulttext) != null) {
                            mainView!!.findViewById<TextView>(ViewIds.oridnay_defaulttext).visibility = View.VISIBLE
                            mainView!!.findViewById<TextView>(ViewIds.oridnay_defaulttext).setText(R.string.click_resh)
                            mainView!!.findViewById<TextView>(ViewIds.oridnay_defaulttext).setOnClickListener {
                                callBackData!!.requestOnePagerWallpaperData(ORDINAYCLASSPAGEID, indexPage, 1)
                            }
                        }
                    }
                } else {
                    activity!!.runOnUiThread {
                        mainView!!.findViewById<SwipeRefreshLayout>(ViewIds.swipresh).isRefreshing = false
                        // Only a failed bottom load rolls the page back; a failed refresh keeps
                        // indexPage at 1.
                        if (isBottomResh) indexPage--
                        isBottomResh = false
                    }
                }
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //设置下拉刷新的属性
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipresh).setColorSchemeResources(
            android.R.color.holo_blue_bright, android.R.color.holo_green_light,
            android.R.color.holo_orange_light, android.R.color.holo_red_light
        )
        // Without a network link, no request is made: the spinner is turned off and a toast is
        // shown.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipresh).setOnRefreshListener {
            if (hasNetLinks(activity!!)) {
                // Page 1 with isNextPage false makes the coming result replace the whole list.
                indexPage = 1
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipresh).isRefreshing = true;
                isNextPage = false
                callBackData!!.requestOnePagerWallpaperData(ORDINAYCLASSPAGEID, indexPage, 1)
            } else {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipresh).isRefreshing = false;
                Toast.makeText(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
        requireView().findViewById<BotttomReshRecycleView>(ViewIds.ordinay_recycle_view).setBottomReshViewBack(object : IRecycleBottomRefResh {
            override fun bottomRecycleRefResh() {
                // isBottomResh starts true, so bottom-scroll paging stays blocked until the first
                // onEvent result clears it. It also stops a second page request while one is
                // pending, and none is asked for while a refresh is loading.
                if (isBottomResh || callBackData!!.isLoadIngWallpaperData) return
                // On the last page the adapter is told false and no request is sent.
                if (isMaxPage) { //最后一页数据
                    recycleViewAdapter!!.checkMorOrOrdinnaryData(false)
                } else {
                    // Flags are set before the request so the result is appended and further
                    // bottom scrolls are blocked until onEvent clears isBottomResh.
                    isNextPage = true
                    isBottomResh = true
                    recycleViewAdapter!!.checkMorOrOrdinnaryData(true)
                    indexPage++
                    callBackData!!.requestOnePagerWallpaperData(ORDINAYCLASSPAGEID, indexPage, 1)
                }
            }
        })
        // Two columns stacked vertically; items of different heights fill whichever column is
        // shorter.
        val showLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<BotttomReshRecycleView>(ViewIds.ordinay_recycle_view).layoutManager = showLayoutManager
        requireView().findViewById<BotttomReshRecycleView>(ViewIds.ordinay_recycle_view).adapter = recycleViewAdapter
        // The initial load reads page 1 from cache. The result arrives through onEvent with
        // isCacheData set. A view made again (the pager drops pages two away) keeps the pages shown.
        if (adapterList!!.isEmpty()) callBackData!!.requestOneCacheWallpaperData(ORDINAYCLASSPAGEID, 1, 1)
    }
}

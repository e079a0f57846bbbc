/*
 * Shows a four-column grid of two- and three-color gradient swatches and opens a detail screen for
 * the swatch the user picks. onCreate sets up the shared list, adapter, reusable intent and thread
 * pool and registers for events, so it must run before any view callback or click event.
 * onViewCreated builds the swatches off the main thread and hands them to the UI thread. Clicks
 * arrive as EventBus events and start the detail activity; onDestroy unregisters and stops the
 * pool.
 */
package com.zenreno.zal.picturesedit.wallpaper.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenreno.zal.picturesedit.R
import com.zenreno.zal.picturesedit.wallpaper.MorColorDetail
import com.zenreno.zal.picturesedit.wallpaper.MorColorResKt
import com.zenreno.zal.picturesedit.wallpaper.adapter.MorColorWallpaperAdapter
import com.zenreno.zal.picturesedit.wallpaper.entitys.MorColorBean
import com.zenreno.zal.picturesedit.wallpaper.MorColorResKt.getThreeArrayData
import com.zenreno.zal.picturesedit.wallpaper.MorColorResKt.getTwoFunColor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MorColorWallpaperFragment : Fragment() {
    /**
     * Inflated once and returned by every later onCreateView, so the fragment keeps one layout
     * across view rebuilds.
     */
    private var mLayoutView: View? = null
    lateinit var adapterMor: MorColorWallpaperAdapter
    lateinit var morColorDetailIntent: Intent
    /**
     * Backing list handed to the adapter; it is changed only on the UI thread, and the adapter is
     * then notified.
     */
    lateinit var adapterList: MutableList<MorColorBean>
    private lateinit var executorService: ExecutorService

    /**
     * Runs on the main thread for each posted MorColorBean. The same intent is reused, so each
     * click overwrites the two extras before the activity starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusMorItemClick(itemEntityMor: MorColorBean) {

        morColorDetailIntent.putExtra(MorColorResKt.COLORFULCOLORKEY, itemEntityMor.colorArray)
        morColorDetailIntent.putExtra(MorColorResKt.COLROTOPKEY, itemEntityMor.isTopView)

        startActivity(morColorDetailIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapterList = mutableListOf()
        adapterMor = MorColorWallpaperAdapter(adapterList)
        // activity!! throws if the fragment is not attached at this point.
        morColorDetailIntent = Intent(activity!!, MorColorDetail::class.java)
        // Runs the swatch-building task; shutdown in onDestroy lets a running task finish but
        // accepts no new ones.
        executorService= Executors.newFixedThreadPool(5)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Inflated without a parent, so container layout params are not applied to the root view.
        if (mLayoutView == null) {
            mLayoutView = LayoutInflater.from(context)
                    .inflate(R.layout.color_mor_layout, null)
        }
        return mLayoutView ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        executorService.shutdown()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view made again (the pager drops pages two away) keeps the swatches already built.
        if (adapterList.isEmpty()) executorService.execute(object :Runnable{
            override fun run() {
                val listTwo = getTwoFunColor()
                val listThree= getThreeArrayData()
                val colorBeans = mutableListOf<MorColorBean>()
                var twoColor = 0
                var itemColor: Int

                // Pair up consecutive colors into two-color gradients
                for (i in listTwo.indices) {
                    itemColor = listTwo[i]
                    var morColorBean: MorColorBean
                    // Even indices are held and the next odd index closes the pair. For example,
                    // five colors give pairs (0,1) and (2,3), and the color at index 4 is left
                    // out.
                    if (i % 2 == 0) {
                        twoColor = itemColor
                    } else {
                        val colorArray = intArrayOf(twoColor, itemColor)
                        morColorBean = MorColorBean()
                        morColorBean.colorArray = colorArray
                        morColorBean.isThreeArray = false
                        colorBeans.add(morColorBean)
                    }
                }

                // Group every three consecutive colors into a three-color gradient
                var threeColorOne = 0
                var threeColorTwo = 0
                for (i in listThree.indices) {
                    itemColor = listThree[i]
                    var morColorBean: MorColorBean
                    // With seven colors, indices 0–2 and 3–5 make two triples, and index 6 is
                    // dropped because no third color follows it.
                    when (i % 3) {
                        0 -> threeColorOne = itemColor
                        1 -> threeColorTwo = itemColor
                        else -> {
                            val colorArray = intArrayOf(threeColorOne, threeColorTwo, itemColor)
                            morColorBean = MorColorBean()
                            morColorBean.colorArray = colorArray
                            morColorBean.isThreeArray = true
                            colorBeans.add(morColorBean)
                        }
                    }
                }
                // The grid's list is filled on the UI thread, where the placeholder text is hidden.
                // The kept layout view is changed, so this also holds while the view is away.
                activity?.runOnUiThread(object :Runnable{
                    override fun run() {
                        mLayoutView!!.findViewById<TextView>(R.id.default_text).visibility= View.GONE
                        // Checked again because two build tasks can be queued before either fills
                        // the list; the second one then adds nothing.
                        if (adapterList.isEmpty()) adapterList.addAll(colorBeans)
                        adapterMor.notifyDataSetChanged()
                    }
                })
            }
        })

        view.findViewById<RecyclerView>(R.id.color_ful_recycle).adapter = adapterMor
        // Four swatches per row.
        val gridLayoutManager = GridLayoutManager(context, 4)
        view.findViewById<RecyclerView>(R.id.color_ful_recycle).layoutManager = gridLayoutManager
    }
}

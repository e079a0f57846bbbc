/*
 * Hosts the wallpaper section, a pager of three fragments with three title tabs kept in step. A
 * tab tap marks that tab and moves the pager, and a swipe reaches the same marking through
 * onPageSelected, so either path leaves the tabs matching the page. The order in which fragments
 * are added must match tab indices 0, 1 and 2 in checkTitleTextColor.
 */
package com.zenreno.zal.picturesedit.wallpaper

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.wallpaper.adapter.FragmentListPagerAdapter
import com.zenreno.zal.picturesedit.R
import com.zenreno.zal.picturesedit.ViewIds
import com.zenreno.zal.picturesedit.util.StatusBarUtil
import com.zenreno.zal.picturesedit.wallpaper.fragments.MorColorWallpaperFragment
import com.zenreno.zal.picturesedit.wallpaper.fragments.WallpaperForDynFragment
import com.zenreno.zal.picturesedit.wallpaper.fragments.WallpaperOrdinaryFragemnt

class WallpaperPageActivity:FragmentActivity(){
    private var pagerAapter:FragmentListPagerAdapter ?=null
    private var pagerAdapterData:MutableList<Fragment> ?=null
    /**
     * For an index from 0 to 2, exactly one tab ends up selected; any other index leaves all three
     * tabs unchanged.
     */
    private fun checkTitleTextColor(index:Int){
        when(index){
            0->{
                findViewById<TextView>(ViewIds.ordinwallpaper).isSelected=true
                findViewById<TextView>(ViewIds.dynwallpaper).isSelected=false
            }
            1->{
                findViewById<TextView>(ViewIds.ordinwallpaper).isSelected=false
                findViewById<TextView>(ViewIds.dynwallpaper).isSelected=true
            }
            2->{
                findViewById<TextView>(ViewIds.ordinwallpaper).isSelected=false
                findViewById<TextView>(ViewIds.dynwallpaper).isSelected=false
                findViewById<TextView>(ViewIds.colorfunwallpaper).isSelected=true
            }
        }
        // This clears the colorful tab for the first two pages, whose branches above do not touch
        // it.
        if(index==0||index==1){
            findViewById<TextView>(ViewIds.colorfunwallpaper).isSelected=false
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_main)
        StatusBarUtil.setStatusBarColor(this,true, R.color.stutas_title_color)
        findViewById<TextView>(ViewIds.titletxt).setText(R.string.wallpaper)
        // The order of insertion sets each fragment's page index: ordinary is 0, dynamic is 1 and
        // colorful is 2.
        pagerAdapterData= mutableListOf()
        pagerAdapterData?.add(WallpaperOrdinaryFragemnt())
        pagerAdapterData?.add(WallpaperForDynFragment())
        pagerAdapterData?.add(MorColorWallpaperFragment())
        // The list is non-null here because it is assigned just above.
        pagerAapter= FragmentListPagerAdapter(supportFragmentManager,pagerAdapterData!!)
        findViewById<ViewPager>(ViewIds.mainwallpaerpager).adapter=pagerAapter
        findViewById<ViewPager>(ViewIds.mainwallpaerpager).addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
            override fun onPageSelected(position: Int) {
                    checkTitleTextColor(position)
            }
        })
        // The first tab is marked by hand because the pager does not report the starting page
        // through onPageSelected.
        findViewById<TextView>(ViewIds.ordinwallpaper).isSelected=true
        findViewById<ImageView>(ViewIds.exitbtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                this@WallpaperPageActivity.finish()
            }
        })
        findViewById<TextView>(ViewIds.colorfunwallpaper).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                checkTitleTextColor(2)
                // Changing the page also fires onPageSelected, which calls checkTitleTextColor
                // again with the same index.
                findViewById<ViewPager>(ViewIds.mainwallpaerpager).currentItem=2
            }
        })
        findViewById<TextView>(ViewIds.dynwallpaper).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                checkTitleTextColor(1)
                // The tab is marked before the pager moves, so the title updates even when the
                // page does not change.
                findViewById<ViewPager>(ViewIds.mainwallpaerpager).currentItem=1
            }
        })
        findViewById<TextView>(ViewIds.ordinwallpaper).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                    checkTitleTextColor(0)
                // This repeats the pattern of the other tabs for page 0.
                findViewById<ViewPager>(ViewIds.mainwallpaerpager).currentItem=0
            }
        })
    }
}

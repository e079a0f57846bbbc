/*
 * A RecyclerView that calls its registered callback whenever a scroll leaves the bottom edge of
 * the content in view, so that the owner can load more items.
 */
package com.zenreno.zal.picturesedit.wallpaper

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class BotttomReshRecycleView:RecyclerView{
    private var refReshRecycleBottomRef:IRecycleBottomRefResh?=null
    constructor(context: Context,attrs:AttributeSet?):super(context,attrs){

    }
    fun setBottomReshViewBack(reshBack:IRecycleBottomRefResh){
      refReshRecycleBottomRef=reshBack
    }
    override fun onScrolled(dx: Int, dy: Int) {
        // For example, an extent of 800 plus an offset of 1200 reaches a range of 2000. The check
        // runs on every scroll event, so the callback can fire repeatedly while the list stays at
        // the bottom.
        if(computeVerticalScrollExtent()+ computeVerticalScrollOffset()>= computeVerticalScrollRange()){
            //代表滑动到底部了加载新的列表数据
            refReshRecycleBottomRef?.bottomRecycleRefResh()
        }
    }

}

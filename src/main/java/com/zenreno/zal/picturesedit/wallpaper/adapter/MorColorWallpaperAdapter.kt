/*
 * Paints each item with a gradient built from its bean's colorArray and, on tap, posts that bean
 * to the default EventBus. onBindViewHolder writes the adapter position into the item view's tag,
 * and the click listener attached in onCreateViewHolder reads it back as the list index, so the
 * tag is the only link between a click and its bean.
 */
package com.zenreno.zal.picturesedit.wallpaper.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zenreno.zal.picturesedit.R
import com.zenreno.zal.picturesedit.wallpaper.entitys.MorColorBean

import org.greenrobot.eventbus.EventBus

class MorColorWallpaperAdapter(adapterList: List<MorColorBean>) : RecyclerView.Adapter<MorColorWallpaperAdapter.ColorFunViewHolder>() {

    private var list:List<MorColorBean> = adapterList;

    private var mRequestOptions = RequestOptions();

    init {
        mRequestOptions.transforms(CenterCrop(), RoundedCorners(14))
    }

    override fun getItemCount(): Int = list!!.size;

    override fun onBindViewHolder(holder: ColorFunViewHolder, position: Int) {
        val bean = list!![position];
        val gradientDrawable: GradientDrawable;
        // Positions divisible by three (0, 3, 6) get a bottom-to-top gradient and
        // setTopView(false), while all others, such as 1, 2, 4 and 5, run top to bottom with
        // setTopView(true).
        if (position == 0 || position % 3 == 0) {
            bean.setTopView(false);
            gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    bean.colorArray);
        } else {
            bean.setTopView(true);
            gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    bean.colorArray);
        }

        holder.viewForItem.setBackground(gradientDrawable);
        holder.itemView.tag = position;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorFunViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mor_color_recycle_item, null);

        view.setOnClickListener{
            // The tag is cast to Int, so it must have been set by onBindViewHolder before a click
            // arrives.
            EventBus.getDefault().post(list!![(it.getTag() as Int)])
        }

        return ColorFunViewHolder(view);

    }

    open inner class ColorFunViewHolder : RecyclerView.ViewHolder {

        val viewForItem: View;

        constructor(itemView: View) : super(itemView) {

            viewForItem = itemView.findViewById(R.id.color_ful_view);
        }
    }

}

/*
 * Shows network wallpapers as image items, followed by one trailing footer whose visibility is
 * switched through checkMorOrOrdinnaryData. The footer always sits at index adapterList.size, so
 * getItemCount, getItemViewType, onBindViewHolder and the notify call all key on that index. Image
 * items load through Glide with a centre-crop, rounded-corner transform. A tap sets the wallpaper
 * type and posts the tapped bean to the default EventBus, using the position stored in the item's
 * tag.
 */
package com.zenreno.zal.picturesedit.wallpaper.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zenreno.zal.picturesedit.R
import com.zenreno.zal.picturesedit.applications.AppContext
import com.zenreno.zal.picturesedit.wallpaper.MorColorResKt.setWallpaprtype
import com.zenreno.zal.picturesedit.wallpaper.ORGDATATYPE
import com.zenreno.zal.picturesedit.wallpaper.RECYCLEVIEWMORITEM
import com.zenreno.zal.picturesedit.wallpaper.RECYCLEVIEWORDINITEM
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean

import org.greenrobot.eventbus.EventBus

class OrdinaryWallRecycleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private var isMorData: Boolean = false;
    private var adapterList: List<WallpaperForNetBean.DataBean.DataListBean>;

    // Glide 的加载选项
    private var mRequestOptions = RequestOptions();

    constructor(listData: List<WallpaperForNetBean.DataBean.DataListBean>) {
        this.adapterList = listData;
        mRequestOptions.transforms(CenterCrop(), RoundedCorners(14))
    }

    fun checkMorOrOrdinnaryData(isMorData: Boolean) {
        this.isMorData = isMorData;
        // Only the footer row is redrawn, at index adapterList.size, so with 10 wallpapers that is
        // position 10.
        notifyItemChanged(adapterList.size)
    }

    /**
     * One extra slot is added for the footer, so an empty list still yields a count of 1 and shows
     * only the footer.
     */
    override fun getItemCount(): Int = adapterList.size + 1;

    override fun getItemViewType(position: Int): Int {
        if (adapterList.size == position) {
            return RECYCLEVIEWMORITEM
        } else {
            return RECYCLEVIEWORDINITEM;
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == adapterList.size) {
            val morView = (holder as WallpaperMorHolderView).morView;
            morView.visibility = if (isMorData) View.VISIBLE else View.GONE;
        } else {
            val netBean = adapterList[position];
            val viewHolder = holder as WallpaperHolderView;
            // Height comes from each bean, so items can differ in height, and because the
            // ViewHolder is reused it must be set again on every bind.
            viewHolder.image.layoutParams.height = netBean.oneItemHeight;
            val path: String
            // Source priority is a nonempty local save path first, then image_small, and image_big
            // only when image_small is empty.
            if (!TextUtils.isEmpty(netBean.filelocalsavepath)) {
                path = netBean.filelocalsavepath
            } else if (TextUtils.isEmpty(netBean.image_small)) {
                path = netBean.image_big
            } else path = netBean.image_small


            Glide.with(AppContext.getContext()).load(path)
                .apply(mRequestOptions)
.placeholder(R.drawable.loadingimages).error(R.drawable.loadingimages).into(viewHolder.image);
            // Only image items get a tag, and the footer has neither a tag nor a click listener.
            holder.itemView.tag = position;
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder;

        if (viewType == RECYCLEVIEWORDINITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.wallpaper_recycle_item, null);

            view.setOnClickListener {
                //设置壁纸的类型
                setWallpaprtype(ORGDATATYPE);
                // setWallpaprtype runs before the post, so whatever it records is in place when
                // the event is dispatched, and the tag supplies the index into adapterList.
                EventBus.getDefault().post(adapterList.get((it.tag as Int)));
            }
            viewHolder = WallpaperHolderView(view);
        } else {
            val morItem = LayoutInflater.from(parent.context).inflate(R.layout.wallpaper_recycle_mor_item, null);
            viewHolder = WallpaperMorHolderView(morItem);
        }

        return viewHolder;
    }

    open inner class WallpaperHolderView : RecyclerView.ViewHolder {
        val image: ImageView;

        constructor(itemView: View) : super(itemView) {
            image = itemView.findViewById(R.id.ooneimageview);
        }

    }

    open inner class WallpaperMorHolderView : RecyclerView.ViewHolder {
        val morView: View;

        constructor(morItem: View) : super(morItem) {
            morView = morItem.findViewById(R.id.loadmorviews);
        }

    }
}

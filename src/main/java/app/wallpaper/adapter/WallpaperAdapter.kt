/*
 * Shows wallpaper items in a RecyclerView, with one extra footer row after the data for a
 * load-more indicator. getItemCount, getItemViewType and onBindViewHolder all treat the position
 * equal to the list size as that footer and every smaller position as an image. The image row
 * picks its source from the item's local path, small image or video path and loads it with Glide.
 * Each image view stores its bound position in its tag, so the click listener set once in
 * onCreateViewHolder can post the current item on the default EventBus. The footer's visibility
 * comes from the flag set through checkMorOrOrdinnaryData and is read only when the footer is
 * bound.
 */
package app.wallpaper.adapter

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
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean
import com.zenreno.zal.picturesedit.wallpaper.DYDATTYPE
import com.zenreno.zal.picturesedit.wallpaper.MorColorResKt.setWallpaprtype
import com.zenreno.zal.picturesedit.wallpaper.RECYCLEVIEWMORITEM
import com.zenreno.zal.picturesedit.wallpaper.RECYCLEVIEWORDINITEM
import org.greenrobot.eventbus.EventBus

class WallpaperAdapter(listData: List<WallpaperForNetBean.DataBean.DataListBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dataList: List<WallpaperForNetBean.DataBean.DataListBean> = listData

    //上拉加载视图是否显示
    private var morVisible = false

    /**
     * One shared Glide option set that center-crops each image and rounds its corners by 14
     * pixels.
     */
    private var requestOptions: RequestOptions = RequestOptions()
        .transforms(CenterCrop(), RoundedCorners(14))

    open inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.ooneimageview)
    }


    open inner class LoadMoreViewHolder(morItem: View) : RecyclerView.ViewHolder(morItem) {
        val morView: View = morItem.findViewById(R.id.loadmorviews)
    }


    /**
     * Only stores the flag; the footer shows the new value the next time it is bound.
     */
    fun checkMorOrOrdinnaryData(morVisible: Boolean) {
        this.morVisible = morVisible
    }


    override fun getItemCount(): Int {
        // The extra one is the footer row, so 10 items give 11 rows and position 10 is the footer.
        return dataList.size + 1

    }

    override fun getItemViewType(position: Int): Int {
        return if (dataList.size == position) {
            return RECYCLEVIEWMORITEM
        } else {
            return RECYCLEVIEWORDINITEM
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == dataList.size) {
            //go on loadMore viewType
            holder as LoadMoreViewHolder
            holder.morView.visibility = if (morVisible) View.VISIBLE else View.GONE
        } else {
            //go return viewType
            val oneItem = dataList.get(position)
            holder as ImageViewHolder
            // Sets the height from the item's own value, so rows can have different heights.
            holder.image.layoutParams.height = oneItem.oneItemHeight
            // Uses the local saved path first, then the small image, and falls back to the video
            // path when both are empty.
            val imageUrlPath = if (TextUtils.isEmpty(oneItem.filelocalsavepath)) {
                if (TextUtils.isEmpty(oneItem.image_small)) {
                    oneItem.video_path
                } else {
                    oneItem.image_small
                }
            } else {
                oneItem.filelocalsavepath
            }

            Glide.with(AppContext.getContext()).load(imageUrlPath.toString())
                .apply(requestOptions)
                .placeholder(R.drawable.loadingimages).error(R.drawable.loadingimages)
                .into(holder.image)

            // Holds the position for the click listener created in onCreateViewHolder, since that
            // listener is reused as holders get rebound.
            holder.itemView.tag = position

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == RECYCLEVIEWORDINITEM) {
            val ooneImage = LayoutInflater.from(parent.context)
                .inflate(R.layout.wallpaper_recycle_item, null)
            // Sets the wallpaper type to DYDATTYPE before the item for the clicked position is
            // posted, so that type is in place when the event goes out.
            ooneImage.setOnClickListener { view ->
                setWallpaprtype(DYDATTYPE)
                EventBus.getDefault().post(dataList.get(view!!.tag as Int))
            }

            ImageViewHolder(ooneImage)
        } else {
            // Any view type other than the image type is inflated as the load-more footer.
            val morItem = LayoutInflater.from(parent.context)
                .inflate(R.layout.wallpaper_recycle_mor_item, null)
            LoadMoreViewHolder(morItem)
        }

    }


}

/*
 * Backs a four-column grid of photos with two row kinds: a camera entry, which is a Photo flagged
 * as camera that setCameraEnabled(true) inserts at position 0, and ordinary photo cells. Photo
 * cells load a square thumbnail through Glide and keep the photo path in a keyed tag on their
 * image view. The click listener reads the path back from that tag and passes it to
 * OnPhotoClickListener. That listener is only built by setSelectMode(1), so the call has to come
 * before rows are bound for taps to reach the caller.
 */
package com.zenreno.zal.picturesedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.beans.Photo;
import com.zenreno.zal.picturesedit.popup.CommitStatusPopup;
import com.zenreno.zal.picturesedit.util.DisplayUtils;

import java.util.List;

/***
 *
 *
 * 图片列表的Adapter
 *
 */
public class PhotoAdapter extends BaseAdapter
{
    private List<Photo> photos;
    private Context context;

    /**
     * Stays null until setSelectMode(1); getView attaches whatever value this field holds at bind
     * time.
     */
    private View.OnClickListener itemClickListener;

    private OnPhotoClickListener photoClickListener;

    private boolean cameraEnabled = false;

    private int selectMode = 0;

    private int itemSize;

    private View convertView;

    public PhotoAdapter(Context context, List<Photo> photos)
    {
        this.photos = photos;
        this.context = context;

        // Set the thumbnail size, decide the photo amount appearing in each row.
        itemSize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(17)) / 4;

        createStatusPopup(context);
    }

    private void createStatusPopup(Context context) {
        new CommitStatusPopup(context);
    }

    private void createClickListener()
    {
        itemClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The path comes from the tag that getView set on the image view inside the tapped
                // wrapper layout.
                String imgPath = view.findViewById(R.id.imageview_photo).getTag(R.string.img_select_image_id).toString();
                if(photoClickListener != null){
                    photoClickListener.onPhotoClick(imgPath);
                }
            }
        };
    }

    @Override
    public Photo getItem(int position)
    {
        // Returns null only for a null or empty list; past the end of a non-empty list, get still
        // throws.
        if (photos == null || photos.size() == 0) {
            return null;
        }

        return photos.get(position);
    }

    public boolean isCameraEnabled()
    {
        return cameraEnabled;
    }

    /**
     * Inserts into the caller's list, not a copy. Each call with true adds another camera entry at
     * the front, and passing false removes none.
     */
    public void setCameraEnabled(boolean cameraEnabled)
    {
        this.cameraEnabled = cameraEnabled;

        if (cameraEnabled) {
            Photo photo = new Photo(null);
            photo.setIsCamera(true);
            photos.add(0, photo);
        }
    }

    public void clearSelection(int position) {
    }

    @Override
    public int getCount()
    {
        return photos.size();
    }

    @Override
    public long getItemId(int position) {
        return photos.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        Photo photo = getItem(position);

        // Only an empty list makes getItem return null, and that case is treated as a photo cell.
        if (photo != null && photo.isCamera()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        int viewType = getItemViewType(position);

        if (viewType == 0) { //0, it means this is a camera item

            // Camera cells are inflated fresh on every call, and the recycled view passed in is
            // ignored.
            view = LayoutInflater.from(context).inflate(R.layout.item_photo_camera, null);

            view.setTag(null);

            view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));

        } else {
            PhotoViewHolder vHolder;

            if (view == null) {
                vHolder = new PhotoViewHolder();

                view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);

                vHolder.image = view.findViewById(R.id.imageview_photo);
                vHolder.wrapLayout = view.findViewById(R.id.wrap_layout);

                // The holder is stored under a keyed tag. ListView recycles views per view type,
                // so a recycled view that reaches this branch was created here and carries the
                // holder.
                view.setTag(R.string.img_select_target_id,vHolder);
            } else {
                vHolder = (PhotoViewHolder) view.getTag(R.string.img_select_target_id);
            }

            convertView = view;

            // Showing the placeholder first stops a recycled cell from displaying the previous
            // photo while the new one loads.
            vHolder.image.setImageResource(R.drawable.drawable_myimagedef);

            Photo photo = getItem(position);

            vHolder.wrapLayout.setOnClickListener(itemClickListener);

            vHolder.image.setTag(R.string.img_select_image_id, photo.getPath());

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.drawable_myimagedef)
                    .priority(Priority.IMMEDIATE)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(itemSize, itemSize);

            Glide.with(AppContext.getContext()).load(photo.getPath())
                    .apply(requestOptions).into(vHolder.image);
        }

        return view;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must cover both values that getItemViewType returns: 0 for the camera entry and 1 for a
        // photo.
        return 2;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener)
    {
        this.photoClickListener = listener;
    }

    public interface OnPhotoClickListener
    {
        /**
         * 图片被点击时回调，参数为图片路径
         */
        void onPhotoClick(String imgPath);
    }

    /**
     * Only mode 1 builds the click listener, and a later call with 1 replaces it; other values are
     * only stored.
     */
    public void setSelectMode(int mode)
    {
        this.selectMode = mode;

        if (mode == 1) {
            createClickListener();
        }
    }

    private class PhotoViewHolder
    {
        private ImageView image;
        private FrameLayout wrapLayout;
    }
}

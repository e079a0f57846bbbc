/*
 * Backs a ListView of photo folders, one row per folder. Each row shows the folder's first photo
 * as a square cover, its name, its photo count followed by a localized label, and a check icon
 * when the folder is selected. Row views are recycled through a holder kept in the view's tag.
 */
package com.zenreno.zal.picturesedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.beans.PhotoFolder;
import com.zenreno.zal.picturesedit.util.DisplayUtils;

import java.util.List;

/****
 *
 *
 *  图片文件夹列表的Adapter
 *
 */
public class FolderAdapter extends BaseAdapter
{
    private List<PhotoFolder> folders;
    private Context context;

    /**
     * Thumbnail edge in pixels; Glide decodes each cover at this square size.
     */
    private int thumbSize;

    /**
     * Appended straight after the count with no space, so a folder of 12 photos shows "12"
     * followed directly by this label.
     */
    private String sheetLabel;

    public FolderAdapter(Context context, List<PhotoFolder> folders)
    {
        this.folders = folders;
        this.context = context;

        // Set the thumbnail size.
        thumbSize = DisplayUtils.dpToPx(90);

        sheetLabel = this.context.getString(R.string.img_select_image_sheets);
    }

    @Override
    public PhotoFolder getItem(int position)
    {
        // Returns null for a null or empty list; a position past the end of a non-empty list still
        // throws.
        if (folders == null || folders.size() == 0) {
            return null;
        }
        return folders.get(position);
    }

    @Override
    public int getCount()
    {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public long getItemId(int i)
    {
        // The row position doubles as the id, so ids change when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        FolderViewHolder vHolder;
        if (convertView == null) {
            vHolder = new FolderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_folder, null);
            vHolder.cover = convertView.findViewById(R.id.imageview_folder_img);
            vHolder.nameText = convertView.findViewById(R.id.textview_folder_name);
            vHolder.countText = convertView.findViewById(R.id.textview_photo_num);
            vHolder.checkIcon = convertView.findViewById(R.id.imageview_folder_select);
            convertView.setTag(vHolder);
        } else {
            vHolder = (FolderViewHolder) convertView.getTag();
        }

        PhotoFolder folder = getItem(position);
        if (folder == null) {
            return convertView;
        }

        // Folders without photos leave the row's views as they were, since there is no cover to
        // load.
        if (folder.getPhotoList() == null || folder.getPhotoList().size() == 0) {
            return convertView;
        }

        // Reset before the conditional because rows are recycled; without this step a recycled row
        // would keep the check icon and cover of the folder it showed before.
        vHolder.checkIcon.setVisibility(View.GONE);
        vHolder.cover.setImageResource(R.drawable.drawable_myimagedef);

        if (folder.isSelected()) {
            vHolder.checkIcon.setVisibility(View.VISIBLE);
        }

        vHolder.nameText.setText(folder.getName());
        vHolder.countText.setText(folder.getPhotoList().size() + sheetLabel);

        // The options are rebuilt for each row. The memory cache is skipped while the disk cache
        // keeps both source and resized data, and override fixes the decoded size.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.drawable_myimagedef)
                .priority(Priority.IMMEDIATE)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(thumbSize, thumbSize);

        // The first photo's path becomes the cover; the checks above guarantee the list has at
        // least one photo.
        Glide.with(context).load(folder.getPhotoList().get(0).getPath())
                .apply(requestOptions).into(vHolder.cover);

        return convertView;
    }

    private class FolderViewHolder
    {
        private ImageView cover;
        private TextView nameText;
        private TextView countText;

        private ImageView checkIcon;
    }
}

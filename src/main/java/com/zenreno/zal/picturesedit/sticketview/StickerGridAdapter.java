/*
 * Supplies one grid cell per drawable resource id for a sticker page, reusing recycled cell views
 * through a holder kept in the view tag. getItem returns the id itself, and getItemId returns the
 * position.
 */
package com.zenreno.zal.picturesedit.sticketview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenreno.zal.picturesedit.R;

import java.util.List;

public class StickerGridAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> resIds;

    public StickerGridAdapter(Context context, List<Integer> resIds, int pagePosition,
                              int viewPagerHeight) {
        this.context = context;
        this.resIds = resIds;
    }

    @Override
    public Integer getItem(int position) {
        return this.resIds.get(position);
    }

    @Override
    public int getCount() {
        return resIds.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated only when there is no view to recycle. Its holder is stored in
        // the tag so later calls skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_grid_view, null);
            viewHolder.imageView = convertView.findViewById(R.id.item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A -1 id or a negative position sets resource 0 instead. This way a recycled cell does
        // not keep showing the previous sticker's image.
        if (position >= 0) {
            int resId = resIds.get(position);
            if (-1 != resId) {
                viewHolder.imageView.setImageResource(resId);
            } else {
                viewHolder.imageView.setImageResource(0);
            }
        } else {
            viewHolder.imageView.setImageResource(0);
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView imageView;
    }
}

/*
 * Feeds a RecyclerView with a flat list that mixes date-title rows and image rows, choosing the
 * row kind from each entity's type field: 0 gives a title row and any other value gives an image
 * row. Image rows are sized to a third of the screen width at 1.5 times that height, and Glide
 * loads them. The adapter registers itself as the click and long-click listener on every image row
 * and stores the bound position in the row's tag, so both handlers can pass that position to the
 * OnCaptureItemListener the caller set.
 */
package com.zenreno.zal.picturesedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.screen.CaptureImageEntity;
import com.zenreno.zal.picturesedit.util.DisplayUtils;

import java.util.List;

/****
 *
 *
 *  图片编辑使用的Adapter
 *
 */
public class CaptureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,
        View.OnLongClickListener
{
    /**
     * Held by reference, not copied, so the caller's later changes to this list show up once the
     * adapter is notified.
     */
    private List<CaptureImageEntity> entities;
    private OnCaptureItemListener listener;
    private RequestOptions requestOptions;

    private int itemWidth;
    private int itemHeight;

    public CaptureAdapter(List<CaptureImageEntity> entities, Context c) {
        this.entities = entities;
        this.listener = null;

        // The field is still null when the constructor runs, so this branch always builds the
        // options, and every image row shares the same placeholder.
        if (requestOptions == null) {
            requestOptions = new RequestOptions()
                    .placeholder(R.drawable.drawable_myimagedef);
        }

        // Calculate item width&height
        itemWidth = DisplayUtils.getScreenWidth(c) / 3;
        // Example: a 1080 px wide screen gives itemWidth 1080 / 3 = 360 and itemHeight 360 * 1.5 =
        // 540; integer division drops any remainder.
        itemHeight = (int)(itemWidth * 1.5);
    }

    public void setOnCaptureItemListener(OnCaptureItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return entities.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return entities.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final CaptureImageEntity entity = entities.get(position);

        final int viewType = getItemViewType(position);

        // Title rows only show the entity's name, which holds the formatted date text; they get no
        // tag and no listeners.
        if (viewType == 0) { // Time item
            TimeViewHolder timeHolder = (TimeViewHolder) holder;

            timeHolder.timeText.setText(entity.name);
            return;
        }

        ImageViewHolder imageHolder = (ImageViewHolder) holder;

        // The cast holds only while the image view's parent in the row layout is a
        // ConstraintLayout; another parent type would throw ClassCastException here.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageHolder.image.getLayoutParams();

        layoutParams.height =  itemHeight;
        layoutParams.width = itemWidth;

        Glide.with(AppContext.getContext()).load(entity.path)
                .apply(requestOptions).into(imageHolder.image);

        // The handlers below read this tag back as an Integer; it holds the position at bind time,
        // so it is out of date if items move without a rebind.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {

        if(listener != null){
            // Only image rows carry this listener, and each is tagged in onBindViewHolder, so the
            // tag here is the position stored at bind time.
            listener.onItemClick(view, (int) view.getTag());
        }
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type)
    {
        if (type == 0) { // Time titleItem
            // The title view is inflated without a parent, so layout attributes on its XML root
            // are not applied and it gets default layout params.
            View header = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_capture_myciamgents, null);
            return new TimeViewHolder(header);
        }

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_fieants, viewGroup, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        return new ImageViewHolder(view);
    }

    @Override
    public boolean onLongClick(View view) {
        if(listener != null){
            listener.onItemLongClick(view, (int) view.getTag());
        }

        // Consumed, so lifting the finger does not also fire the click.
        return true;
    }

    /**
     * Both callbacks receive the tapped row view and its adapter position, which counts title rows
     * as well as images.
     */
    public interface OnCaptureItemListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    // A ViewHolder when the item type is image.
    public static class ImageViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_icon);
        }
    }

    // A ViewHolder when the item type is the date title.
    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        TimeViewHolder(View itemView) {
            super(itemView);

            timeText = itemView.findViewById(R.id.title_time);
        }
    }
}

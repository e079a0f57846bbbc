/*
 * Shows filter thumbnails in a RecyclerView and reports taps with their position. The adapter
 * itself is the click listener of every row. Binding stores the row's position as the view tag,
 * and onClick reads that tag back and hands it to the listener set through setOnItemClickListener.
 */
package com.zenreno.zal.picturesedit.cameras;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.baseallviews.ImageRoundView;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> implements View.OnClickListener {

    /**
     * The caller's list itself is kept, not a copy, so the caller's edits to it change what later
     * binds.
     */
    private List<FilterItem> items;

    public FilterAdapter(List<FilterItem> list) {
        items = list;
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        FilterItem info = items.get(position);
        holder.icon.setImageBitmap(info.bitmap);
        holder.selectView.setSelected(info.selected);
        // The tag is refreshed on every bind, so a recycled row reports its current position.
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycamera_filter, parent, false);
        rootView.setOnClickListener(this);
        return new FilterViewHolder(rootView);
    }

    // 定义一个点击监听接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener = null;

    // 设置监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {

        ImageRoundView icon;
        View rootView, selectView;

        FilterViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.filter_icon);
            rootView = itemView.findViewById(R.id.rootviews);
            selectView = itemView.findViewById(R.id.select_views);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps made before a listener is set are ignored; the tag must be the Integer set in
        // onBindViewHolder.
        if (listener != null) {
            listener.onItemClick(view, (int) view.getTag());
        }
    }
}

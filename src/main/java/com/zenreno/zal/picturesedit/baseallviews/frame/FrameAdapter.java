/*
 * Shows a list of FrameItem entries as tappable rows, each with an icon and a selected state on
 * its container. Every row that is created shares this adapter as its click listener. Binding
 * stores the row's position as its view tag, and onClick reads that tag back and forwards the view
 * and position to the one registered OnItemClickListener.
 */
package com.zenreno.zal.picturesedit.baseallviews.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.baseallviews.ImageRoundView;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Held by reference, not copied, so changes the owner makes to its list show up here once it
     * calls a notify method.
     */
    private List<FrameItem> items;
    private OnItemClickListener itemClickListener = null;

    public FrameAdapter(final List<FrameItem> data) {
        this.items = data;
    }

    @Override
    public void onBindViewHolder(final FrameViewHolder viewHolder, final int position) {
        final FrameItem item = items.get(position); //当前位置的数据
        viewHolder.iconView.setImageResource(item.iconRes);
        viewHolder.container.setSelected(item.selected);
        // This is refreshed on every bind, so a recycled row reports its current position to
        // onClick.
        viewHolder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        //创建View布局
        final Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_from_rv, viewGroup, false); //解析布局
        // One listener is set per created row; the position comes from the tag set in
        // onBindViewHolder, not from here.
        view.setOnClickListener(this);
        return new FrameViewHolder(view);
    }


    //设置点击事件
    public void setOnItemClickListener(final OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    //添加点击事件
    @Override
    public void onClick(final View v) {
        // With no listener registered, taps are dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    protected static class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageRoundView iconView;
        LinearLayout container;

        private FrameViewHolder(final View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_image);
            container = itemView.findViewById(R.id.recycle_top_view);
        }
    }
}

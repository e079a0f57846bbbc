/*
 * Shows filter thumbnails in a RecyclerView and reports taps by list position. Each row is
 * inflated with the adapter itself as its click listener. Every bind stores the row's position in
 * the view tag, so onClick can read it back and pass it, with the view, to the registered
 * listener. The item's selected flag sets the selected state of the row's root view.
 */
package com.zenreno.zal.picturesedit.baseview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.baseallviews.ImageRoundView;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> implements View.OnClickListener {
    private List<FilterItem> items;
    private OnItemClickListener listener = null;

    FilterAdapter(List<FilterItem> items) {
        this.items = items;
    }


    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.icon.setImageResource(item.imageRes);
        holder.root.setSelected(item.selected);
        // onClick reads this tag back as an int. Rebinding a recycled view overwrites the tag, so
        // a reused view reports its current position.
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_recycleview_view, parent, false);
        // A single listener serves every row, and the tag set in onBindViewHolder tells the rows
        // apart.
        view.setOnClickListener(this);
        return new FilterViewHolder(view);
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before setOnItemClickListener is called are ignored.
        if (listener != null)
            listener.onItemClick(v, (int) v.getTag());
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageRoundView icon;
        TextView name;
        View root;

        FilterViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.filter_icon);
            name = itemView.findViewById(R.id.filter_name);
            root = itemView.findViewById(R.id.rootviews);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

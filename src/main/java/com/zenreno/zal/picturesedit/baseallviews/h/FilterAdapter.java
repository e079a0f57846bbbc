/*
 * Shows each FilterItem as a row holding the one shared source bitmap, tinted by a color matrix
 * that scales red, green, blue and alpha by value/128, next to its name and selection state. Each
 * bound row stores its position as the view's tag, and the single click listener reads that tag
 * back to report the row to OnItemClickListener.
 */
package com.zenreno.zal.picturesedit.baseallviews.h;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.baseallviews.ImageRoundView;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> implements View.OnClickListener {

    private List<FilterItem> mList;
    private Bitmap mBgBitmap = null;
    /**
     * One matrix is reused for every bind; setScale overwrites all of it each time, so no row's
     * values carry into the next.
     */
    private ColorMatrix mCMatrix;
    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 绑定数据
        FilterItem params = mList.get(position);
        // Every row shows the same bitmap; only the color filter differs between rows.
        holder.imageview.setImageBitmap(mBgBitmap);
        holder.textview.setText(params.name);
        holder.rootview.setSelected(params.selected);
        mCMatrix.setScale(normalize_f(params.red), normalize_f(params.green), normalize_f(params.blue), normalize_f(params.alpha));
        holder.imageview.setColorFilter(new ColorMatrixColorFilter(mCMatrix));
        // Read back in onClick, so a recycled view always reports the position it was last bound
        // to.
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载布局， 实例化views
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_filterrecycleview, parent, false);
        //注册点击事件
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    // 设置监听
    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only the reference is kept; rows show the new bitmap when they are next bound, and rows
     * bound before any call show no image.
     */
    void setSourceBitmap(Bitmap bmp) {
        mBgBitmap = bmp;
    }

    FilterAdapter(List<FilterItem> param) {
        mList = param;
        mCMatrix = new ColorMatrix();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageRoundView imageview;
        TextView textview;
        View rootview;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageview = itemView.findViewById(R.id.filter_icon);
            textview = itemView.findViewById(R.id.filter_name);
            rootview = itemView.findViewById(R.id.rootviews);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Maps a channel value to a scale factor: 128 gives 1.0, 64 gives 0.5 and 192 gives 1.5.
     */
    private float normalize_f(int p) {
        return (float) p / 128.0f;
    }
}

/*
 * Binds a list of MenuItem objects to item_setting rows, one row per item, setting each row's icon
 * and title. Recycled rows keep a ViewHolder in their tag, so findViewById runs only when a row is
 * inflated.
 */
package com.zenreno.zal.picturesedit.cropscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private List<MenuItem> items;
    private LayoutInflater inflater;

    /**
     * Holds the caller's list, not a copy, so later edits to that list change what the adapter
     * reports.
     */
    public MenuAdapter(List<MenuItem> data, Context context) {
        this.items = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes whenever the items before it
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_setting, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.left_icon);
            holder.title = convertView.findViewById(R.id.texts);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder stored in its tag when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        MenuItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.text);

        return convertView;
    }

    private static class ViewHolder {
        private ImageView icon;
        private TextView title;
    }
}

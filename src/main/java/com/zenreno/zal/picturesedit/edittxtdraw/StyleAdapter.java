/*
 * Backs a font grid: each StyleItem in the shared list becomes one cell whose label shows that
 * item's typeface and selected state, with cell views recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.zenreno.zal.picturesedit.edittxtdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.R;

import java.util.List;

public class StyleAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Read live by getCount and getView, so any change to this list shows in the grid only after
     * notifyDataSetChanged.
     */
    public List<StyleItem> styles;

    public StyleAdapter(List<StyleItem> styles, Context context) {
        this.styles = styles;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return styles.size();
    }

    @Override
    public Object getItem(int position) {
        return styles.get(position);
    }

    /**
     * The position serves as the id, so ids follow list order rather than the items themselves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a cell only when no recycled view is passed and caches its label in the tag;
     * recycled cells reuse that label, so only the typeface and the selected flag are rebound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_style_gridview, null);
            vh = new ViewHolder();
            vh.label = convertView.findViewById(R.id.style_texts);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        StyleItem item = this.styles.get(position);
        vh.label.setTypeface(item.typeface);
        vh.label.setSelected(item.selected);
        return convertView;
    }

    private static class ViewHolder {
        private TextView label;
    }

}

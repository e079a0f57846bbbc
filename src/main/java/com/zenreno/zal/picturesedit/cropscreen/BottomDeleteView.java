/*
 * A centred label on a coloured background, built entirely in code from resources, that starts out
 * gone and is shown or hidden through setShowing.
 */
package com.zenreno.zal.picturesedit.cropscreen;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.R;

/**
 * The zone at the bottom of the screen where a dropped float ball stops capture. Hidden until
 * setShowing(true).
 */
public class BottomDeleteView extends TextView {
    /**
     * Pixel height read from the delete_zone_height dimension; this class only stores it and sets
     * no layout params itself.
     */
    public int height;

    public BottomDeleteView(Context context) {
        super(context);
        height = context.getResources().getDimensionPixelSize(R.dimen.delete_zone_height);
        setGravity(Gravity.CENTER);
        setText(R.string.delete_zone_text);
        setTextColor(context.getResources().getColor(R.color.white));
        setBackgroundResource(R.color.delete_zone_bg);
        setShowing(false);
    }

    public void setShowing(boolean showing) {
        // GONE rather than INVISIBLE, so the hidden zone takes no layout space.
        setVisibility(showing ? VISIBLE : GONE);
    }
}

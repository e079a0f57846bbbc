/*
 * Measures itself as a fixed square sized from the screen width, ignoring the parent's measure
 * specs.
 */
package com.zenreno.zal.picturesedit.baseallviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenreno.zal.picturesedit.util.DisplayUtils;

/**
 * 正方形的控件,宽高一样,宽度为屏幕宽度减去边距后的四分之一
 */
@SuppressLint("AppCompatCustomView")
public class SquareImageView extends ImageView {
    Context context;
    int itemSize;


    public SquareImageView(Context context) {
        this(context,null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        int widthPix = DisplayUtils.getScreenWidth(context);
        int margin  = DisplayUtils.dpToPx(17);
        // Four items per row after a 17 dp margin: if dpToPx(17) returns 51, a 1080 px screen
        // gives (1080 − 51) / 4 = 257 px, with integer division dropping the remainder.
        itemSize = (widthPix - margin) / 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(itemSize, itemSize);
    }
}

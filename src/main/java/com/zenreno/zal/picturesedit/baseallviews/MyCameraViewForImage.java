/*
 * An ImageView that scales its picture uniformly to cover its bounds and crops the overflow evenly
 * from both sides.
 */
package com.zenreno.zal.picturesedit.baseallviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the camera picture at the preview surface's size (set through its layout params), cropped
 * the way the preview was, so a capture of this view looks like the preview did.
 */
@SuppressLint("AppCompatCustomView")
public class MyCameraViewForImage extends ImageView {

    public MyCameraViewForImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}

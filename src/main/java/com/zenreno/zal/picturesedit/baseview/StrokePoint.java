package com.zenreno.zal.picturesedit.baseview;

import android.graphics.Bitmap;

/**
 * One history entry: the pen type, the pen color and a bitmap snapshot, stored exactly as given.
 */
public class StrokePoint {

    public int penType;
    public int penColor;
    public Bitmap snapshot;

    StrokePoint(int type, int color, Bitmap bitmap) {
        this.penType = type;
        this.penColor = color;
        this.snapshot = bitmap;
    }
}

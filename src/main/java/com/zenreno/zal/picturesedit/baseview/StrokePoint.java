package com.zenreno.zal.picturesedit.baseview;

import android.graphics.Bitmap;

/**
 * One stamp of a stroke: where it is drawn (top-left, in view pixels) and the pen bitmap drawn there.
 */
public class StrokePoint {

    public int x;
    public int y;
    public Bitmap bitmap;

    StrokePoint(int x, int y, Bitmap bitmap) {
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
    }
}

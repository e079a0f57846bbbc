/*
 * Builds the white outline paint drawn around bitmaps.
 */
package com.zenreno.zal.picturesedit.baseallviews;

import android.graphics.Color;
import android.graphics.Paint;

public class PaintUtils {
    /**
     * Stroke paint for the axis-aligned frame drawn around a bitmap.
     */
    public static Paint createRectPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Width in pixels, not dp, so the line looks thinner on denser screens; the stroke
        // straddles the path, half outside it.
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        return paint;
    }
}

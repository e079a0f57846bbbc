/*
 * Holds a 768-entry lookup built from one preset's control points, together with the bitmap to
 * draw. drawTo scales that bitmap into a target, then rewrites the target row by row through the
 * lookup. buildCurve is shared with CameraRenderer, which uploads the same table as a texture, so
 * previews and drawn bitmaps use the same curves. destroy drops both the lookup and the bitmap,
 * after which drawTo returns false.
 */
package com.zenreno.zal.picturesedit.cameras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zenreno.zal.picturesedit.tools.filters.FilterManager;

/**
 * Applies a tone-curve preset to a bitmap: the source is drawn into the target and every pixel's
 * red, green and blue go through that preset's curves. The camera preview uses the same curves.
 */
public class FilterProcessor {

    /**
     * Presets 0 to 10: for red, green and blue, the curve's points as input,output pairs from 0 to
     * 255; values between two points are interpolated.
     */
    private static final int[][][] TONE_CURVES = {
            // brighter
            {{0, 0, 128, 165, 255, 255}, {0, 0, 128, 165, 255, 255}, {0, 0, 128, 165, 255, 255}},
            // darker
            {{0, 0, 128, 90, 255, 255}, {0, 0, 128, 90, 255, 255}, {0, 0, 128, 90, 255, 255}},
            // more contrast
            {{0, 0, 64, 36, 192, 220, 255, 255}, {0, 0, 64, 36, 192, 220, 255, 255}, {0, 0, 64, 36, 192, 220, 255, 255}},
            // faded
            {{0, 45, 255, 215}, {0, 45, 255, 215}, {0, 45, 255, 215}},
            // warm
            {{0, 10, 128, 155, 255, 255}, {0, 0, 128, 135, 255, 250}, {0, 0, 128, 100, 255, 220}},
            // cool
            {{0, 0, 128, 100, 255, 225}, {0, 0, 128, 130, 255, 250}, {0, 15, 128, 160, 255, 255}},
            // vintage
            {{0, 40, 128, 150, 255, 240}, {0, 25, 128, 130, 255, 225}, {0, 55, 128, 110, 255, 190}},
            // green
            {{0, 0, 128, 112, 255, 240}, {0, 15, 128, 155, 255, 255}, {0, 0, 128, 112, 255, 240}},
            // rose
            {{0, 15, 128, 150, 255, 255}, {0, 0, 128, 108, 255, 235}, {0, 15, 128, 140, 255, 255}},
            // cross process
            {{0, 0, 64, 40, 192, 232, 255, 255}, {0, 0, 64, 52, 192, 214, 255, 255}, {0, 45, 255, 195}},
            // matte
            {{0, 35, 128, 115, 255, 230}, {0, 35, 128, 115, 255, 230}, {0, 35, 128, 115, 255, 230}},
    };

    /** Red, green and blue lookups (256 entries each); null means no filter. */
    private int[] curve;

    /**
     * The source; drawTo only reads it.
     */
    private Bitmap bitmap;

    public FilterProcessor(Context context, FilterManager.FilterType type) {
        // buildCurve(-1) is null, so every processor starts unfiltered until setFilter picks a
        // preset.
        setFilter(type, -1);
    }

    public void setFilter(FilterManager.FilterType type, int index) {
        curve = FilterManager.FilterType.ToneCurve == type ? buildCurve(index) : null;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Draws the bitmap scaled to the target's size and maps its pixels through the curve. Returns
     * false when there is no bitmap to draw.
     */
    boolean drawTo(Bitmap target) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        int width = target.getWidth();
        // A null source rect takes the whole bitmap, and the filter flag smooths it when the sizes
        // differ.
        new Canvas(target).drawBitmap(bitmap, null, new Rect(0, 0, width, target.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        if (curve == null) {
            return true;
        }
        // One buffer of the target's width keeps memory to a single row instead of the whole
        // image.
        int[] row = new int[width];
        for (int y = 0; y < target.getHeight(); y++) {
            target.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                // Alpha is kept; red indexes entries 0 to 255, green 256 to 511 and blue 512 to
                // 767. For example, with preset 0 a red of 64 becomes 82.
                row[x] = (c & 0xff000000) | (curve[(c >> 16) & 0xff] << 16)
                        | (curve[256 + ((c >> 8) & 0xff)] << 8) | curve[512 + (c & 0xff)];
            }
            target.setPixels(row, 0, width, 0, y, width, 1);
        }
        return true;
    }

    public void destroy() {
        bitmap = null;
        curve = null;
    }

    /**
     * The red, green and blue lookups of a preset, one after the other; null for -1 or any index
     * outside the presets.
     */
    static int[] buildCurve(int index) {
        // Both -1 and an out-of-range index give null here, which callers treat as no filter.
        if (index < 0 || index >= TONE_CURVES.length) {
            return null;
        }
        int[] lut = new int[768];
        for (int channel = 0; channel < 3; channel++) {
            int[] points = TONE_CURVES[index][channel];
            int p = 0;
            for (int x = 0; x < 256; x++) {
                // Moves to the segment whose right end is at or past x; every preset starts at 0
                // and ends at 255, so p stays inside points.
                while (x > points[p + 2]) {
                    p += 2;
                }
                int x0 = points[p], y0 = points[p + 1], x1 = points[p + 2], y1 = points[p + 3];
                // Integer division truncates. With preset 0, x=129 lies on the segment from 128 to
                // 255 with outputs 165 to 255, and gives 165 + 90*1/127 = 165, while x=255 reaches
                // exactly 255.
                lut[channel * 256 + x] = y0 + (y1 - y0) * (x - x0) / (x1 - x0);
            }
        }
        return lut;
    }
}

/*
 * Wraps a FilterProcessor for one fixed output size: set the processor with setFilter, call
 * drawFrame, then take the result with getBitmap.
 */
package com.zenreno.zal.picturesedit.cameras;

import android.graphics.Bitmap;

/**
 * Renders one frame of a FilterProcessor into a new bitmap of the given size.
 */
public class ImageRenderer {

    private final int width;
    private final int height;
    private FilterProcessor processor;
    private Bitmap bitmap;

    public ImageRenderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFilter(FilterProcessor processor) {
        this.processor = processor;
    }

    public void drawFrame() {
        if (processor == null || width <= 0 || height <= 0) {
            return;
        }
        // Each call draws into a fresh bitmap, so a bitmap handed out earlier is never
        // overwritten; if drawTo fails, the last good frame stays.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (processor.drawTo(frame)) {
            bitmap = frame;
        }
    }

    /**
     * The last frame drawn, or null when nothing could be drawn.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Drops the renderer's references; the bitmap handed out by getBitmap stays usable.
     */
    public void destroy() {
        processor = null;
        bitmap = null;
    }
}

/*
 * Keeps the last bitmap so refresh can set it again after a layout request, letting the base class
 * fit it to the view's new size.
 */
package com.zenreno.zal.picturesedit.baseallviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * The photo under a frame overlay. FrameEditView changes its layout size in place, then calls
 * refresh so the new size is laid out and the bitmap fitted to it.
 */
public class EditMainMyAutoImageEditView extends MyAutoImageEditViewForEdit {
    private Bitmap bitmap;

    public EditMainMyAutoImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmaps(Bitmap bitmap) {
        // Kept only for refresh; when it is null, refresh just requests a layout.
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public void refresh() {
        requestLayout();
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }
}

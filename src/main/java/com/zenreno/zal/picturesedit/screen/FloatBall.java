/*
 * Draws one icon bitmap as a small custom view whose measured size is the icon's decoded pixel
 * size. loadIcon sets width and height, onMeasure reports them, and onDraw paints the bitmap from
 * the top-left corner.
 */
package com.zenreno.zal.picturesedit.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zenreno.zal.picturesedit.R;

public class FloatBall extends View {
    /**
     * Each constructor calls loadIcon, which replaces these defaults with the decoded icon's pixel
     * size.
     */
    public int width = 44;
    public int height = 44;

    private Bitmap bitmap;

    public FloatBall(Context context) {
        super(context);
        loadIcon();
    }

    public FloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadIcon();
    }

    public FloatBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadIcon();
    }

    public void loadIcon() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_images);

        width = icon.getWidth();
        height = icon.getHeight();
        // Scaling to the icon's own width and height leaves its size unchanged.
        bitmap = Bitmap.createScaledBitmap(icon, width, height, true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so layout parameters cannot stretch or shrink
        // the view.
        setMeasuredDimension(width, height);
    }

    public void setDragState() {
        // Only requests a redraw, because onDraw does not depend on any drag state.
        invalidate();
    }

    public void setLoTmp(String path) {
    }
}

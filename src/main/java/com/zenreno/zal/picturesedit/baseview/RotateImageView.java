/*
 * Draws a bitmap turned about the view center, together with an outline of its turned bounds. When
 * those bounds are wider than the view, the whole drawing shrinks. Each frame, draw recomputes the
 * turned bounds of dstRect and records the scale it used, which getScale then reports.
 * getImageNewRect turns imageRect in place about its own center by the current angle.
 */
package com.zenreno.zal.picturesedit.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenreno.zal.picturesedit.baseallviews.PaintUtils;

public class RotateImageView extends View {
    private Bitmap bitmap;
    private Matrix rotateMatrix = new Matrix();
    private Paint paint;
    private Rect srcRect;
    private RectF dstRect;
    private Rect viewRect;
    private RectF boundRect = new RectF();
    private int rotateAngle;
    private float scale;

    private RectF imageRect;

    public RotateImageView(Context context) {
        super(context);
        init();
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void updateBound() {
        boundRect.set(dstRect);
        rotateMatrix.reset();
        // The shift by one halves the size, giving the view center as the pivot.
        int cx = getWidth() >> 1;
        int cy = getHeight() >> 1;
        rotateMatrix.postRotate(rotateAngle, cx, cy);
        // mapRect replaces boundRect with the axis-aligned box around the turned rectangle.
        rotateMatrix.mapRect(boundRect);
    }

    private void init() {
        srcRect = new Rect();
        dstRect = new RectF();
        viewRect = new Rect();
        paint = PaintUtils.createRectPaint();
        imageRect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (bitmap == null) {
            return;
        }
        viewRect.set(0, 0, getWidth(), getHeight());
        updateBound();
        scale = 1.0f;
        if (boundRect.width() > getWidth()) {
            // Example: bounds 1200 wide in a 1000-wide view give 1000/1200 - 0.1, about 0.733; the
            // extra 0.1 leaves a margin.
            scale = (float) getWidth() / boundRect.width() - 0.1f;
        }
        canvas.save();
        canvas.scale(scale, scale, canvas.getWidth() >> 1, canvas.getHeight() >> 1);
        // The outline is drawn before the canvas is turned, because boundRect is already in turned
        // coordinates.
        canvas.drawRect(boundRect, paint);
        canvas.rotate(rotateAngle, canvas.getWidth() >> 1, canvas.getHeight() >> 1);
        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        canvas.restore();
    }

    public RectF getImageNewRect() {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateAngle, imageRect.centerX(), imageRect.centerY());
        // The result is written back into imageRect, so repeated calls compound: two calls at 90
        // degrees turn it 180 in total.
        matrix.mapRect(imageRect);
        return imageRect;
    }

    public synchronized int getRotateAngle() {
        return this.rotateAngle;
    }

    public synchronized float getScale() {
        return this.scale;
    }
}

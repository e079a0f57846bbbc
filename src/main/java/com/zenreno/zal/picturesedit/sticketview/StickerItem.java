/*
 * Keeps one bitmap sticker's transform in two forms that must stay in step: matrix, which draws
 * the bitmap, and bounds with angle, which place the frame and handles. init sets both, translate
 * and rotate change both by the same amounts, and each then rebuilds the handle rects with
 * updateHandles. Drawing only reads them; after release, draw does nothing.
 */
package com.zenreno.zal.picturesedit.sticketview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * One bitmap sticker. matrix maps the bitmap into view pixels; bounds is the scaled sticker before
 * its rotation by angle about the bounds centre. While selected it draws a frame, a delete handle
 * on the top-left corner and a rotate/scale handle on the bottom-right corner; deleteRect and
 * rotateRect are those handles' touch areas.
 */
public class StickerItem {

    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public RectF bounds = new RectF();
    public RectF deleteRect = new RectF();
    public RectF rotateRect = new RectF();
    public float angle;
    public boolean selected;
    public boolean released;
    public int alpha = 255;

    /**
     * Total scale since init; rotate uses it to keep the sticker from shrinking below 0.1.
     */
    private float scale = 1f;
    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerItem(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Centres the bitmap in the parent, shrunk to at most half the parent's width, and selects it.
     */
    public void init(Bitmap bitmap, View parent) {
        this.bitmap = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Only a bitmap wider than half the parent is shrunk, and height is never limited: in a
        // 1080 px parent an 800 px wide bitmap gets scale 0.675 and width 540. A parent not yet
        // laid out keeps scale 1, and left becomes -400 for that bitmap.
        if (parent.getWidth() > 0 && width > parent.getWidth() / 2) {
            scale = parent.getWidth() / 2f / width;
        }
        float left = (parent.getWidth() - width * scale) / 2;
        float top = (parent.getHeight() - height * scale) / 2;
        matrix.setScale(scale, scale);
        // Scale about the origin first, then move, so bitmap pixel 0,0 lands on left, top and
        // bounds matches the matrix.
        matrix.postTranslate(left, top);
        bounds.set(left, top, left + width * scale, top + height * scale);
        selected = true;
        updateHandles();
    }

    private void updateHandles() {
        // Each handle is a square of twice the radius on its unrotated corner, then passed to
        // GeometryUtils.rotateRect with angle about the bounds centre; this must run after every
        // change to bounds or angle.
        deleteRect.set(bounds.left - handleRadius, bounds.top - handleRadius,
                bounds.left + handleRadius, bounds.top + handleRadius);
        rotateRect.set(bounds.right - handleRadius, bounds.bottom - handleRadius,
                bounds.right + handleRadius, bounds.bottom + handleRadius);
        GeometryUtils.rotateRect(deleteRect, bounds.centerX(), bounds.centerY(), angle);
        GeometryUtils.rotateRect(rotateRect, bounds.centerX(), bounds.centerY(), angle);
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        bounds.offset(dx, dy);
        updateHandles();
    }

    /**
     * The rotate handle moved from (lastX, lastY) by (dx, dy): the sticker turns by the angle
     * the handle swept about the centre and scales by the change of its distance to the centre.
     */
    public void rotate(float lastX, float lastY, float dx, float dy) {
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float x = lastX + dx;
        float y = lastY + dy;
        float oldLength = (float) Math.hypot(lastX - cx, lastY - cy);
        float newLength = (float) Math.hypot(x - cx, y - cy);
        // The cumulative floor is 0.1: at scale 0.12, pulling the handle from 100 to 50 px away
        // would give 0.06, so the size is kept while the turn below still applies.
        if (oldLength > 0 && newLength > 0 && scale * newLength / oldLength >= 0.1f) {
            float ratio = newLength / oldLength;
            scale *= ratio;
            matrix.postScale(ratio, ratio, cx, cy);
            // bounds must follow the same ratio, since the frame and handles are drawn from it.
            GeometryUtils.scaleRect(bounds, ratio);
        }
        float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
        angle += degrees;
        // The matrix turns about the same centre; bounds itself stays unrotated and angle carries
        // the turn.
        matrix.postRotate(degrees, cx, cy);
        updateHandles();
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (selected) {
            canvas.save();
            // The frame is drawn from unrotated bounds on a turned canvas, while the handle rects
            // have already been through rotateRect and are drawn as they are.
            canvas.rotate(angle, bounds.centerX(), bounds.centerY());
            canvas.drawRect(bounds, framePaint);
            canvas.restore();
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(deleteRect.centerX(), deleteRect.centerY(), handleRadius, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(rotateRect.centerX(), rotateRect.centerY(), handleRadius, handlePaint);
        }
    }

    /** Frees the sticker's bitmap once it has been drawn onto the result or dropped. */
    public void release() {
        // Recycling means the bitmap given to init must not be used anywhere else after this.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}

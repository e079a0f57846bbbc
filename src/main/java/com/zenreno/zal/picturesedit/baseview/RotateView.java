/*
 * Shows a bitmap fitted and centered in the view and turns it by any angle, refitting so the
 * turned image stays inside the view. Each frame turns the canvas about the view center, then
 * translates by the summed offsets. It then scales by the product of baseScale from the plain fit,
 * fitScale from the latest rotation, and zoomScale. setBitmap resets all state and fits, and
 * onSizeChanged fits again. toViewX and toViewY map bitmap coordinates to unturned view
 * coordinates. getSaveBitmap produces a turned copy of the bitmap for saving.
 */
package com.zenreno.zal.picturesedit.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class RotateView extends View {

    private Bitmap bitmap;
    private Bitmap bitmapCopy;
    private float fitScale = 1;//fit to view 1: 1倍缩放，
    /**
     * Scale that fits the unturned bitmap inside the view, set by fitToView.
     */
    private float baseScale;
    private float userTranX;
    private float userTranY;
    /**
     * Extra offsets in view pixels; fitToView and setDoodleRotation reset them to 0.
     */
    private float dragX = 0;
    private float dragY = 0;
    /**
     * Size in view pixels of the bitmap at baseScale.
     */
    private int fittedHeight;
    private int fittedWidth;
    /**
     * Offsets that center the fitted bitmap in the view.
     */
    private float baseTranX;
    private float baseTranY;
    private float zoomScale;
    /**
     * Angle in degrees; setDoodleRotation keeps it within 0 to 359.
     */
    private int rotation = 0;
    private RectF doodleRect;
    private PointF cornerPoint;

    public RotateView(Context context) {
        super(context);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawContent(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Translating before scaling gives view = bitmap * scale + translation, the same
            // mapping as toViewX and toViewY.
            canvas.translate(getAllTranX(), getAllTranY());
            float scale = getAllScale();
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    private void fitToView() {
        if (bitmap == null) {
            return;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleX = bitmapWidth * 1.0f / getWidth();
        float scaleY = bitmapHeight * 1.0f / getHeight();
        // Example: a 2000x1000 bitmap in a 1000x1000 view gives scaleX 2 and scaleY 1, so
        // baseScale is 0.5, the fitted size is 1000x500 and baseTranY is 250.
        if (scaleX > scaleY) {
            baseScale = 1 / scaleX;
            fittedWidth = getWidth();
            fittedHeight = (int) (bitmapHeight * baseScale);
        } else {
            baseScale = 1 / scaleY;
            fittedWidth = (int) (bitmapWidth * baseScale);
            fittedHeight = getHeight();
        }
        baseTranX = (getWidth() - fittedWidth) / 2f;
        baseTranY = (getHeight() - fittedHeight) / 2f;
        dragY = 0;
        dragX = 0;
        // zoomScale goes back to 1 because setBitmap zeroes it.
        zoomScale = 1;
        refresh();
    }

    private void refresh() {
        refreshView();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        doodleRect = new RectF();
        cornerPoint = new PointF();
        // Zeroed here; fitToView restores the fitting values whenever a bitmap is present, and
        // onSizeChanged fits again once the view has a size.
        zoomScale = 0f;
        dragX = 0f;
        dragY = 0f;
        rotation = 0;
        fitScale = 1f;
        userTranX = 0;

        userTranY = 0f;
        baseScale = 0f;
        fittedHeight = 0;
        fittedWidth = 0;
        baseTranX = 0f;
        baseTranY = 0f;
        fitToView();
    }

    public void recycleBitmaps() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bitmapCopy != null && !bitmapCopy.isRecycled()) {
            bitmapCopy.recycle();
            bitmapCopy = null;
        }
    }

    public void refreshView() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Calls super because invalidate is overridden to call this method, and calling it
            // directly would recurse.
            super.invalidate();
        } else {
            // postInvalidate lets threads other than the main thread request a redraw.
            super.postInvalidate();
        }
    }

    /**
     * Returns null on OutOfMemoryError. The source is recycled only when recycleSource is set and
     * creation succeeded.
     */
    public Bitmap rotateBitmap(Bitmap source, int degrees, boolean recycleSource) {
        int width = source.getWidth();
        int height = source.getHeight();

        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, width / 2f, height / 2f);
        Bitmap rotated = null;
        try {
            // The final true turns on bilinear filtering for the turned pixels.
            rotated = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
            if (recycleSource) {
                source.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return rotated;

    }

    public float getAllScale() {
        return baseScale * fitScale * zoomScale;
    }

    public float getAllTranX() {
        return baseTranX + userTranX + dragX;
    }

    public float getAllTranY() {
        return baseTranY + userTranY + dragY;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public RectF getDoodleBound() {
        // Size in view pixels of the image at the current fit and zoom, before any turn.
        float width = fittedWidth * fitScale * zoomScale;
        float height = fittedHeight * fitScale * zoomScale;
        // For angles that are not multiples of 90, all four corners are turned about the view
        // center and their box is taken.
        if (rotation % 90 != 0) {
            float left = toViewX(0);
            float top = toViewY(0);
            float right = toViewX(bitmap.getWidth());
            float bottom = toViewY(bitmap.getHeight());
            float bottomLeftX = toViewX(0);
            float bottomLeftY = toViewY(bitmap.getHeight());
            float topRightX = toViewX(bitmap.getWidth());
            float topRightY = toViewY(0);
            // Each call leaves its result in cornerPoint, so the values are copied out right after
            // it.
            RotateUtils.rotatePoint(cornerPoint, rotation, left, top, getWidth() / 2, getHeight() / 2);
            float leftTX = cornerPoint.x;
            float leftTY = cornerPoint.y;
            RotateUtils.rotatePoint(cornerPoint, rotation, right, bottom, getWidth() / 2, getHeight() / 2);
            float rightBX = cornerPoint.x;
            float rightBY = cornerPoint.y;
            RotateUtils.rotatePoint(cornerPoint, rotation, bottomLeftX, bottomLeftY, getWidth() / 2, getHeight() / 2);

            float bottomLeftTX = cornerPoint.x;
            float bottomLeftTY = cornerPoint.y;
            RotateUtils.rotatePoint(cornerPoint, rotation, topRightX, topRightY, getWidth() / 2, getHeight() / 2);

            float topRightBX = cornerPoint.x;
            float topRightBY = cornerPoint.y;

            // bounding box of the four rotated corners
            doodleRect.left = Math.min(Math.min(leftTX, rightBX), Math.min(bottomLeftTX, topRightBX));
            doodleRect.top = Math.min(Math.min(leftTY, rightBY), Math.min(bottomLeftTY, topRightBY));
            doodleRect.right = Math.max(Math.max(leftTX, rightBX), Math.max(bottomLeftTX, topRightBX));
            doodleRect.bottom = Math.max(Math.max(leftTY, rightBY), Math.max(bottomLeftTY, topRightBY));
        } else {
            // For right angles, picks the bitmap corner that ends up at the top left after the
            // turn: bottom-left at 90, bottom-right at 180, top-right at 270. For 90 and 270,
            // width and height swap.
            switch (rotation) {
                case 0:
                    cornerPoint.x = toViewX(0);
                    cornerPoint.y = toViewY(0);
                    break;
                case 90:
                    cornerPoint.x = toViewX(0);
                    cornerPoint.y = toViewY(bitmap.getHeight());
                    float tempHeight = height;
                    height = width;
                    width = tempHeight;
                    break;

                case 180:
                    cornerPoint.x = toViewX(bitmap.getWidth());
                    cornerPoint.y = toViewY(bitmap.getHeight());
                    break;

                case 270:
                    cornerPoint.x = toViewX(bitmap.getWidth());
                    cornerPoint.y = toViewY(0);
                    float tempHeight1 = height;
                    height = width;
                    width = tempHeight1;
                    break;
            }
            RotateUtils.rotatePoint(cornerPoint, rotation, cornerPoint.x, cornerPoint.y, getWidth() / 2, getHeight() / 2);
            // After the turn, the box starts at that corner and has the possibly swapped size.
            doodleRect.set(cornerPoint.x, cornerPoint.y, cornerPoint.x + width, cornerPoint.y + height);
        }
        return doodleRect;

    }

    public int getDoodleRotation() {
        return rotation;
    }

    public Bitmap getSaveBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmapCopy = bitmap.copy(bitmap.getConfig(), true);
            // The turned result is kept in bitmapCopy so recycleBitmaps can free it later.
            bitmapCopy = rotateBitmap(bitmapCopy, rotation, true);
            return bitmapCopy;
        }
        return null;
    }

    public final float toViewX(float bitmapX) {
        return bitmapX * getAllScale() + getAllTranX();
    }

    public final float toViewY(float bitmapY) {
        return bitmapY * getAllScale() + getAllTranY();
    }

    @Override
    public void invalidate() {
        refreshView();
    }

    public final float toBitmapX(float viewX, float tranX) {
        // With dragX and userTranX at 0, this returns the user offset that places bitmap point
        // tranX at viewX under the current scale.
        return -tranX * getAllScale() + viewX - baseTranX - userTranX;
    }

    public final float toBitmapY(float viewY, float tranY) {
        return -tranY * getAllScale() + viewY - baseTranY - userTranY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        // The turn about the view center is applied first, so it wraps the whole translated and
        // scaled drawing.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        drawContent(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        fitToView();
    }

    public void setDoodleRotation(int rotation) {
        // Normalizes the angle, for example -90 becomes 270 and 450 becomes 90.
        this.rotation = rotation % 360;
        if (this.rotation < 0) {
            this.rotation = this.rotation + 360;
        }
        RectF doodleBound = getDoodleBound();
        // Dividing by the current total scale gives the turned bounds in bitmap pixels.
        int newWidth = (int) (doodleBound.width() / getAllScale());
        int newHeight = (int) (doodleBound.height() / getAllScale());
        float scaleX = newWidth * 1.0f / getWidth();
        float scaleY = newHeight * 1.0f / getHeight();
        // Example: a 2000x1000 bitmap at baseScale 0.5 turned to 90 has bounds of 1000x2000 bitmap
        // pixels in a 1000x1000 view. That gives scaleY 2 and newFitScale 0.5.
        float newFitScale = scaleX > scaleY ? 1 / scaleX : 1 / scaleY;
        // A bitmap must be set, since this and getDoodleBound read its size.
        int bitmapCenterX = bitmap.getWidth() / 2;
        int bitmapCenterY = bitmap.getHeight() / 2;
        dragX = 0;
        dragY = 0;
        userTranX = 0f;
        userTranY = 0f;
        // Resetting these first makes toViewX and toViewY below use only the plain fit, which puts
        // the bitmap center at the view center.
        zoomScale = 1;
        fitScale = 1;
        final float viewCenterX = toViewX(bitmapCenterX);
        final float viewCenterY = toViewY(bitmapCenterY);
        // The total scale becomes newFitScale, because baseScale cancels out; in the example,
        // fitScale becomes 0.5 / 0.5 = 1.
        fitScale = newFitScale / baseScale;
        // Sets the user offsets so the bitmap center stays at the same view point under the new
        // scale.
        userTranX = toBitmapX(viewCenterX, bitmapCenterX);
        userTranY = toBitmapY(viewCenterY, bitmapCenterY);
        refresh();
    }

}

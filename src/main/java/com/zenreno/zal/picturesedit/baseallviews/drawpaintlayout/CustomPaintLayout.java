/*
 * Collects finger strokes in an off-screen ARGB bitmap the size of the view and shows them by
 * drawing that bitmap in onDraw. onTouchEvent creates or resizes the bitmap and picks the brush or
 * eraser paint by the eraser flag. It then draws a dot on down and a segment from the last point
 * on move and up, so the last point is state shared between events. The setters only change the
 * two paints, and getPaintBit hands out the same bitmap the view draws from.
 */
package com.zenreno.zal.picturesedit.baseallviews.drawpaintlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenreno.zal.picturesedit.R;

/**
 * Transparent finger-painting layer over the photo. Strokes go into a bitmap of the view's size;
 * the eraser clears pixels of that bitmap only, never of the photo below.
 */
public class CustomPaintLayout extends View {
    private Bitmap paintBit;
    private Canvas paintCanvas;
    /**
     * Both paints share the round-capped stroke settings, and each keeps its own width and color.
     */
    private final Paint brushPaint = createStrokePaint();
    private final Paint eraserPaint = createStrokePaint();
    private boolean eraser;
    private float lastX, lastY;

    public CustomPaintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushPaint.setColor(context.getResources().getColor(R.color.main_paint_color1));
        eraserPaint.setColor(Color.TRANSPARENT);
        // CLEAR makes every pixel the eraser touches fully transparent in the stroke bitmap,
        // whatever the paint's color.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private static Paint createStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    /**
     * Each tool keeps its own width in px.
     */
    public void setWidth(int width, boolean forEraser) {
        (forEraser ? eraserPaint : brushPaint).setStrokeWidth(width);
    }

    public void setColor(int color) {
        brushPaint.setColor(color);
    }

    public void clearPaint() {
        if (paintBit != null) {
            // The bitmap is kept and only emptied, so the next stroke draws into it without a new
            // allocation.
            paintBit.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /**
     * The stroke layer in view pixels, or null before the first stroke.
     */
    public Bitmap getPaintBit() {
        return paintBit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the view has no size to make a bitmap from, and returning false leaves the
        // event unconsumed.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        // A size change makes a new, empty bitmap, so strokes drawn at the old size are dropped.
        if (paintBit == null || paintBit.getWidth() != getWidth() || paintBit.getHeight() != getHeight()) {
            paintBit = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            paintCanvas = new Canvas(paintBit);
        }
        float x = event.getX();
        float y = event.getY();
        Paint paint = eraser ? eraserPaint : brushPaint;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // with round caps a point is a dot of the stroke width
                paintCanvas.drawPoint(x, y, paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Joining each sample to the previous one keeps fast moves continuous; lastX and
                // lastY hold the down point or the previous move of the same gesture.
                paintCanvas.drawLine(lastX, lastY, x, y, paint);
                break;
            default:
                // Other actions, such as cancel, are consumed without drawing, moving the last
                // point or redrawing.
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintBit != null) {
            // A null paint draws the layer as it is, so erased pixels let whatever lies beneath
            // the view show through.
            canvas.drawBitmap(paintBit, 0, 0, null);
        }
    }
}

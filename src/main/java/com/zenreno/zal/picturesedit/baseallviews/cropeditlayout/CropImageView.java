/*
 * A View that draws a bitmap fitted and centered by imageMatrix, shades the picture outside
 * cropRect, and lets touch move or resize cropRect within imageRect. A touch down picks which
 * edges, or the whole window, the gesture drags, and each move applies its delta through the
 * clamps in dragBy. getCroppedImage maps the window back through the inverted matrix to cut the
 * matching pixels from the bitmap.
 */
package com.zenreno.zal.picturesedit.baseallviews.cropeditlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenreno.zal.picturesedit.util.DisplayUtils;

/**
 * Shows a bitmap fitted to the view with a crop window over it. Dragging an edge or corner
 * resizes the window, dragging inside moves it; the window stays on the picture.
 */
public class CropImageView extends View {
    /**
     * Bit flags, so one touch can hold two edges: EDGE_LEFT | EDGE_TOP = 3 for the top-left
     * corner. MOVE is only used alone.
     */
    private static final int EDGE_LEFT = 1, EDGE_TOP = 2, EDGE_RIGHT = 4, EDGE_BOTTOM = 8, MOVE = 16;

    private Bitmap bitmap;
    private final Matrix imageMatrix = new Matrix();
    /** the picture's bounds in the view */
    private final RectF imageRect = new RectF();
    /** the crop window in view pixels */
    private final RectF cropRect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * A touch within 24 dp of an edge grabs that edge.
     */
    private final float touchRadius = DisplayUtils.dpToPx(24);
    /**
     * Resizing stops 40 dp short of the opposite edge, unless a picture edge stops it first.
     */
    private final float minSize = DisplayUtils.dpToPx(40);
    private int dragEdges;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(2));
        borderPaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(1);
        guidePaint.setColor(0xAAFFFFFF);
        shadePaint.setColor(0xB0000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the picture in the view and opens the window 10% inside its edges.
     */
    private void layoutImage() {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Uniform fit then centering, so one axis fills the view and the other gets equal margins.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(imageRect);
        cropRect.set(imageRect);
        // A 500×250 picture rect gets a window inset by 50 and 25. A new bitmap or a size change
        // resets the window this way.
        cropRect.inset(imageRect.width() * 0.1f, imageRect.height() * 0.1f);
    }

    /**
     * The part of the picture under the crop window, in the picture's own pixels.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse maps view pixels back to bitmap pixels: with scale 0.5 and offset (0, 125),
        // the window (50, 150, 450, 350) becomes (100, 50, 900, 450).
        imageMatrix.invert(inverse);
        RectF rect = new RectF(cropRect);
        inverse.mapRect(rect);
        // Rounding can spill a pixel past the bitmap, so each side is clamped to its bounds.
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(bitmap.getWidth(), Math.round(rect.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(rect.bottom));
        // An empty window gives null instead of a zero-sized bitmap, which createBitmap rejects.
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, null);
        // shade the picture outside the window
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        // The side strips span only the window's height, so they do not overlap the top and bottom
        // bands and the shade stays even.
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        // rule of thirds
        for (int i = 1; i < 3; i++) {
            float x = cropRect.left + cropRect.width() * i / 3;
            float y = cropRect.top + cropRect.height() * i / 3;
            canvas.drawLine(x, cropRect.top, x, cropRect.bottom, guidePaint);
            canvas.drawLine(cropRect.left, y, cropRect.right, y, guidePaint);
        }
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragEdges = 0;
                // Left is tested before right and top before bottom, so in a window narrower than
                // 48 dp a touch near both edges picks the left or top one.
                if (Math.abs(x - cropRect.left) < touchRadius) dragEdges |= EDGE_LEFT;
                else if (Math.abs(x - cropRect.right) < touchRadius) dragEdges |= EDGE_RIGHT;
                if (Math.abs(y - cropRect.top) < touchRadius) dragEdges |= EDGE_TOP;
                else if (Math.abs(y - cropRect.bottom) < touchRadius) dragEdges |= EDGE_BOTTOM;
                // A touch inside the window but away from its edges moves the whole window.
                if (dragEdges == 0 && cropRect.contains(x, y)) dragEdges = MOVE;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY hold the previous event, so the first move is measured from the
                // down point.
                dragBy(x - lastX, y - lastY);
                invalidate();
                break;
            // Up, cancel and any other action end the drag.
            default:
                dragEdges = 0;
                break;
        }
        lastX = x;
        lastY = y;
        // Returning false for a down that grabs nothing leaves the gesture to the parent, and no
        // more of its events arrive here.
        return dragEdges != 0;
    }

    private void dragBy(float dx, float dy) {
        if (dragEdges == MOVE) {
            // The step is clamped so the window stops flush with the picture: a window left of 110
            // over a picture left of 100 allows dx down to -10.
            dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
            dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        if ((dragEdges & EDGE_LEFT) != 0) {
            // Kept between the picture's left edge and minSize short of the right edge.
            cropRect.left = Math.max(imageRect.left, Math.min(cropRect.right - minSize, cropRect.left + dx));
        }
        if ((dragEdges & EDGE_RIGHT) != 0) {
            cropRect.right = Math.min(imageRect.right, Math.max(cropRect.left + minSize, cropRect.right + dx));
        }
        if ((dragEdges & EDGE_TOP) != 0) {
            cropRect.top = Math.max(imageRect.top, Math.min(cropRect.bottom - minSize, cropRect.top + dy));
        }
        if ((dragEdges & EDGE_BOTTOM) != 0) {
            cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.top + minSize, cropRect.bottom + dy));
        }
    }
}

/*
 * Places a drawable in an ImageView by matrix: computeBaseMatrix fits and centers it, the user
 * matrix holds zoom and pan, and getImageViewMatrix applies base then user for setImageMatrix.
 * Changes go through the user matrix, then through center or the pan clamps, which keep a smaller
 * drawable centered and a bigger one free of edge gaps. A drawable set before the view has a size
 * waits for the first layout; later size changes refit or recenter. Animations post frames every
 * 16 ms on the main-thread handler, and subclasses get onZoomEnd when an animated zoom ends.
 */
package com.zenreno.zal.picturesedit.baseallviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Matrix-scaled ImageView: a base matrix fits the drawable into the view, a user matrix holds the
 * zoom and pan on top of it. Zoom and pan can be animated with CubicEasing.
 */
public abstract class AutoImageEditView extends ImageView {

    public enum DisplayType {
        /** original size */
        NONE,
        /** always fitted to the view */
        FIT_TO_SCREEN,
        /** fitted only when bigger than the view */
        FIT_IF_BIGGER
    }

    /**
     * Marks an unset zoom limit.
     */
    public static final float ZOOM_INVALID = -1f;
    private static final int FRAME_MS = 16;

    protected Easing easing = new CubicEasing();
    protected Matrix baseMatrix = new Matrix();
    protected Matrix userMatrix = new Matrix();
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reset to false whenever the drawable or the display type changes; while true, a layout
     * change keeps the user matrix instead of refitting.
     */
    protected boolean userInteracted;

    /**
     * The initial user matrix passed with the drawable; the next fit uses it once and then clears
     * it.
     */
    private Matrix nextMatrix;
    /**
     * Holds only the latest call made before the view had a size; an earlier pending drawable is
     * replaced.
     */
    private Runnable layoutRunnable;
    private float minZoom = ZOOM_INVALID;
    private float maxZoom = ZOOM_INVALID;
    /**
     * True only when the caller gave both limits; otherwise each fit resets them and they are
     * computed again on demand.
     */
    private boolean zoomDefined;
    private DisplayType displayType = DisplayType.FIT_IF_BIGGER;
    /**
     * Scratch buffer that getValue reuses, so no array is allocated per read.
     */
    private final float[] matrixValues = new float[9];

    public AutoImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setScaleType(ScaleType.MATRIX);
    }

    protected abstract void onZoomEnd(float scale);

    public void setDisplayType(DisplayType type) {
        if (type != displayType) {
            userInteracted = false;
            displayType = type;
            // Refits at once when the view has a size and a drawable; otherwise the new type
            // applies at the next fit.
            fitDrawable();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setImageDrawable(drawable, null, ZOOM_INVALID, ZOOM_INVALID);
    }

    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        // A null bitmap clears the drawable.
        setImageDrawable(bitmap != null ? new BitmapDrawableWrapper(bitmap) : null, matrix, minZoom, maxZoom);
    }

    public void setImageBitmapFilter(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        setImageBitmap(bitmap, matrix, minZoom, maxZoom);
    }

    /**
     * Until the view has a size, the drawable waits for the first layout.
     */
    public void setImageDrawable(final Drawable drawable, final Matrix matrix, final float minZoom, final float maxZoom) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            // The lambda captures the arguments, so the deferred call uses the same drawable,
            // matrix and limits.
            layoutRunnable = () -> setImageDrawable(drawable, matrix, minZoom, maxZoom);
            return;
        }
        setImageDrawableInternal(drawable, matrix, minZoom, maxZoom);
    }

    protected void setImageDrawableInternal(Drawable drawable, Matrix initialMatrix, float minZoom, float maxZoom) {
        super.setImageDrawable(drawable);
        // Both limits must be given, or both stay unset. Reversed limits are swapped, so (4, 1)
        // gives min 1 and max 4.
        zoomDefined = minZoom != ZOOM_INVALID && maxZoom != ZOOM_INVALID;
        this.minZoom = zoomDefined ? Math.min(minZoom, maxZoom) : ZOOM_INVALID;
        this.maxZoom = zoomDefined ? Math.max(minZoom, maxZoom) : ZOOM_INVALID;
        // Copied, so later changes to the caller's matrix do not move the image.
        nextMatrix = initialMatrix != null ? new Matrix(initialMatrix) : null;
        userInteracted = false;
        fitDrawable();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Runnable pending = layoutRunnable;
        // A deferred drawable takes priority over a plain refit, because setting it fits it
        // anyway.
        if (pending != null && getWidth() > 0 && getHeight() > 0) {
            layoutRunnable = null;
            pending.run();
        } else if (changed) {
            // After the user has zoomed or panned, only the base fit is redone for the new size;
            // the user matrix is kept and then recentred.
            if (userInteracted) {
                computeBaseMatrix();
                setImageMatrix(getImageViewMatrix());
                center(true, true);
            } else {
                fitDrawable();
            }
        }
    }

    /**
     * Base matrix = drawable fitted and centered; user matrix = the display type's default scale.
     */
    private void fitDrawable() {
        if (getDrawable() == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        computeBaseMatrix();
        // Drops limits computed for the previous drawable or size, so getMinScale and getMaxScale
        // compute them again.
        if (!zoomDefined) {
            minZoom = ZOOM_INVALID;
            maxZoom = ZOOM_INVALID;
        }
        userMatrix.reset();
        if (nextMatrix != null) {
            userMatrix.set(nextMatrix);
            nextMatrix = null;
        } else {
            float scale = getDefaultScale();
            // Scaled about the view center so the centering done by the base fit is kept.
            userMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    private void computeBaseMatrix() {
        Drawable drawable = getDrawable();
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        baseMatrix.reset();
        // A drawable without an intrinsic size, such as a plain color, gets an identity base
        // matrix.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Uniform fit: a 200×100 drawable in a 400×400 view gets scale min(2, 4) = 2, then moves
        // by (0, 100) to sit in the vertical middle.
        float scale = Math.min(getWidth() / w, getHeight() / h);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
    }

    private float getDefaultScale() {
        // The base scale is uniform, so MSCALE_X stands for both axes.
        float baseScale = getValue(baseMatrix, Matrix.MSCALE_X);
        if (displayType == DisplayType.FIT_TO_SCREEN) {
            return 1f;
        } else if (displayType == DisplayType.FIT_IF_BIGGER) {
            // Undoes base upscaling only: base scale 2 (a small drawable) gives 0.5 and a net
            // scale of 1, while base scale 0.5 (a big drawable) gives 1 and stays fitted.
            return Math.min(1f, 1f / baseScale);
        }
        // NONE cancels the base scale, so the drawable shows at its intrinsic size.
        return 1f / baseScale;
    }

    /**
     * Drawable pixels to view pixels: the base matrix followed by the user matrix.
     */
    public Matrix getImageViewMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(userMatrix);
        return matrix;
    }

    private float getValue(Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    public float getScale() {
        return getValue(userMatrix, Matrix.MSCALE_X);
    }

    /**
     * Up to 8 times the drawable's size against the view, and never below 1.
     */
    public float getMaxScale() {
        if (maxZoom == ZOOM_INVALID) {
            Drawable drawable = getDrawable();
            if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
                return 1f;
            }
            float fw = (float) drawable.getIntrinsicWidth() / getWidth();
            float fh = (float) drawable.getIntrinsicHeight() / getHeight();
            // Kept until the next fit resets it; a 2000×1000 drawable in a 1000×1000 view gets
            // max(2, 1) × 8 = 16.
            maxZoom = Math.max(1f, Math.max(fw, fh) * 8);
        }
        return maxZoom;
    }

    /**
     * The user scale that shows a drawable smaller than the view at its own size.
     */
    public float getMinScale() {
        if (minZoom == ZOOM_INVALID) {
            if (getDrawable() == null) {
                return 1f;
            }
            // Same rule as FIT_IF_BIGGER: base scale 2 gives 0.5 and base scale 0.5 gives 1. The
            // value is kept like the maximum.
            minZoom = Math.min(1f, 1f / getValue(baseMatrix, Matrix.MSCALE_X));
        }
        return minZoom;
    }

    /**
     * Where the drawable lies in the view for the given user matrix.
     */
    private RectF getBitmapRect(Matrix supportMatrix) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Same composition as getImageViewMatrix, but with the given matrix in place of the user
        // matrix.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(supportMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * The shift that centers the drawable on an axis where it is smaller than the view, or closes
     * a gap at an edge where it is bigger.
     */
    private RectF getCenter(Matrix supportMatrix, boolean horizontal, boolean vertical) {
        RectF delta = new RectF();
        RectF rect = getBitmapRect(supportMatrix);
        if (rect == null) {
            return delta;
        }
        if (vertical) {
            delta.top = centerDelta(rect.top, rect.bottom, getHeight());
        }
        if (horizontal) {
            delta.left = centerDelta(rect.left, rect.right, getWidth());
        }
        return delta;
    }

    private static float centerDelta(float start, float end, int size) {
        if (end - start < size) {
            // Smaller than the view: shift it to the middle. Start 50 and end 250 in 400 give 100
            // - 50 = 50.
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            // Bigger than the view: pull a gap at the start back to 0, or one at the end back to
            // size. Start 20 and end 820 give -20.
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    public void center(boolean horizontal, boolean vertical) {
        RectF delta = getCenter(userMatrix, horizontal, vertical);
        // Skips the matrix update when nothing moves.
        if (delta.left != 0 || delta.top != 0) {
            postTranslate(delta.left, delta.top);
        }
    }

    protected void postTranslate(float dx, float dy) {
        userMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    protected void postScale(float scale, float centerX, float centerY) {
        userMatrix.postScale(scale, scale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Moves the drawable, but not past its edges where it is bigger than the view.
     */
    public void panBy(float dx, float dy) {
        RectF rect = getBitmapRect(userMatrix);
        if (rect == null) {
            return;
        }
        dx = clampPan(dx, rect.left, rect.right, getWidth());
        dy = clampPan(dy, rect.top, rect.bottom, getHeight());
        postTranslate(dx, dy);
        center(true, true);
    }

    private static float clampPan(float d, float start, float end, int size) {
        // An axis where the drawable fits inside the view cannot be panned.
        if (end - start <= size) {
            return 0;
        }
        // A shift that would open a gap stops the edge at the border: start -30 with d 50 returns
        // 30.
        if (start + d > 0) {
            return -start;
        }
        if (end + d < size) {
            return size - end;
        }
        return d;
    }

    public void scrollByAnimated(final float distanceX, final float distanceY, final double durationMs) {
        final long startTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            double oldX = 0;
            double oldY = 0;

            @Override
            public void run() {
                // Capped so the last frame lands exactly on the full duration.
                double currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                double x = easing.easeOut(currentMs, 0, distanceX, durationMs);
                double y = easing.easeOut(currentMs, 0, distanceY, durationMs);
                // Only the change in the eased offset since the last frame is applied. panBy can
                // cut a step short, so the drawable may travel less than the distance.
                panBy((float) (x - oldX), (float) (y - oldY));
                oldX = x;
                oldY = y;
                if (currentMs < durationMs) {
                    handler.postDelayed(this, FRAME_MS);
                } else {
                    center(true, true);
                }
            }
        });
    }

    /**
     * Zooms about the given view point, within the min and max scale.
     */
    public void zoomToPoint(float scale, float centerX, float centerY) {
        // Only the maximum bounds the target here. The target is an absolute user scale, so the
        // applied factor is its ratio to the current scale: going from 2 to 3 posts 1.5.
        scale = Math.min(scale, getMaxScale());
        postScale(scale / getScale(), centerX, centerY);
        center(true, true);
    }

    public void zoomToPointAnimated(final float scale, final float centerX, final float centerY, final float durationMs) {
        final float target = Math.min(scale, getMaxScale());
        final long startTime = SystemClock.uptimeMillis();
        final float oldScale = getScale();
        final float deltaScale = target - oldScale;
        handler.post(new Runnable() {
            @Override
            public void run() {
                float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                // Each frame sets the absolute scale oldScale plus the eased part of the change,
                // so a late frame still lands on the right scale.
                float newScale = (float) easing.easeInOut(currentMs, 0, deltaScale, durationMs);
                zoomToPoint(oldScale + newScale, centerX, centerY);
                if (currentMs < durationMs) {
                    handler.postDelayed(this, FRAME_MS);
                } else {
                    // Called once, after the final frame.
                    onZoomEnd(getScale());
                    center(true, true);
                }
            }
        });
    }

    /**
     * Animated zoom about the view center.
     */
    public void zoomTo(float scale, float durationMs) {
        zoomToPointAnimated(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    public void zoomToAnimated(float scale, float durationMs) {
        zoomTo(scale, durationMs);
    }
}

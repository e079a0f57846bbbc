/*
 * Lets the user paint a trail of pen bitmaps by dragging a finger. Each time the finger has moved
 * far enough, the view stamps the next bitmap from a cycling set. setIndexPenData must run before
 * the first drag to load the pen bitmaps and the spacing. setListener must run before the first
 * touch, because touch handling calls the listener and draws the cursor bitmap that setListener
 * loads. On release, the points of the finished stroke go to the listener. addPoints and
 * removePoints let callers replay or take back strokes on the shared point list, and recycle frees
 * the bitmaps and blanks the next frame.
 */
package com.zenreno.zal.picturesedit.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenreno.zal.picturesedit.R;

import java.util.ArrayList;
import java.util.List;

public class GraffitiDrawView extends View {

    /**
     * Every stamped point in draw order; onDraw paints them all, and the current stroke is tracked
     * as an index range into this list.
     */
    private List<StrokePoint> points;
    private Bitmap cursorBitmap;

    /**
     * Index in points where the current stroke began, set on ACTION_DOWN.
     */
    private int pointStart;
    private Bitmap[] penBitmaps;
    private int penCount = 0;
    private int penIndex = 0;
    /**
     * Minimum finger travel in pixels before the next stamp; setIndexPenData replaces it with the
     * smaller side of the first pen bitmap.
     */
    private int minDistance = 50;
    private Resources resources;
    /**
     * Finger position where the cursor bitmap is drawn; -1 means no finger is down, which hides
     * the cursor.
     */
    private int touchX = -1, touchY = -1;
    /**
     * Position of the last stamp, the origin for the spacing check. ACTION_DOWN does not reset it,
     * so a stroke's first stamp is measured from the previous stroke's last stamp, or from 0,0.
     */
    private int lastX, lastY;
    private DrawListener listener;
    /**
     * When set, the next onDraw wipes the canvas and draws nothing else, then clears the flag.
     */
    private boolean clearPending;
    /**
     * Copy of the first stroke, recorded only when that stroke starts at index 0 while this list
     * is still empty.
     */
    List<StrokePoint> savedPoints = new ArrayList<>();

    public GraffitiDrawView(Context context) {
        super(context);
        init();
    }

    public GraffitiDrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraffitiDrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    public void addPoints(List<StrokePoint> strokePoints) {
        points.addAll(strokePoints);
        invalidate();
    }

    public void init() {
        if (points == null) {
            points = new ArrayList<>();
        }
        resources = getResources();
    }

    public void setListener(DrawListener listener) {
        // The cursor bitmap drawn under the finger is loaded here rather than in init.
        cursorBitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_txt_photo_kdme);
        this.listener = listener;
    }

    public void recycle() {
        // Makes the next frame blank whatever remains in points.
        clearPending = true;
        if (penBitmaps != null && penBitmaps.length > 0) {
            for (Bitmap drawBitmap : penBitmaps) {
                // A null or already recycled pen bitmap ends the whole method here, so the points,
                // cursor bitmap and saved points are left untouched.
                if (drawBitmap == null || drawBitmap.isRecycled()) {
                    return;
                }
                drawBitmap.recycle();
            }
            penBitmaps = null;
        }
        if (points != null && points.size() > 0) {
            for (StrokePoint strokePoint : points) {
                if (strokePoint == null) {
                    continue;
                }
                // Points stamped by this view hold references to the pen bitmaps, so most of them
                // were already recycled above and are skipped here.
                Bitmap bitmap = strokePoint.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            points.clear();
        }
        if (cursorBitmap != null && !cursorBitmap.isRecycled()) {
            cursorBitmap.recycle();
            cursorBitmap = null;
        }
        if (savedPoints != null && savedPoints.size() > 0) {
            savedPoints.clear();
        }
    }

    public void removePoints(List<StrokePoint> strokePoints) {
        points.removeAll(strokePoints);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clearPending) {
            // CLEAR mode sets every pixel to transparent instead of blending over the old content.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            clearPending = false;
        } else {
            for (StrokePoint point : points) {
                Bitmap pointBitmap = point.bitmap;
                // Skips bitmaps that recycle, or PageHistory.clearAll, freed while the point was
                // still listed.
                if (pointBitmap == null || pointBitmap.isRecycled()) {
                    continue;
                }
                canvas.drawBitmap(point.bitmap, point.x, point.y, null);
            }

            if (touchX >= 0 && touchY >= 0) {
                canvas.drawBitmap(cursorBitmap, touchX, touchY, null);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits. Secondary-finger actions then fall to default
        // and only update the cursor position.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                pointStart = points.size();
                listener.onDrawStateChanged(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int xOffset = touchX - lastX;
                int yOffset = touchY - lastY;
                // Example: a last stamp at (0,0) and a finger at (30,40) give a distance of 50,
                // which meets the default spacing of 50 and stamps a point.
                double distance = Math.sqrt(xOffset * xOffset + yOffset * yOffset);
                if (distance >= minDistance) {
                    StrokePoint newPoint = new StrokePoint(touchX, touchY, penBitmaps[penIndex]);
                    points.add(newPoint);
                    // With four pen bitmaps the index runs 0,1,2,3,0 and so on, so the stamps
                    // cycle through the set.
                    penIndex++;
                    if (penIndex >= penCount) {
                        penIndex = 0;
                    }
                    lastX = touchX;
                    lastY = touchY;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                listener.onDrawStateChanged(false);
                // The -1 values hide the cursor in the redraw that follows.
                touchX = -1;
                touchY = -1;
                invalidate();

                // Copies out only the points added since ACTION_DOWN, which is the stroke just
                // finished.
                List<StrokePoint> newPoints = new ArrayList<>();
                int pointCount = points.size();
                for (int i = pointStart; i < pointCount; i++) {
                    newPoints.add(points.get(i));
                }
                if (pointStart == 0 && savedPoints.size() == 0) {
                    savedPoints.addAll(newPoints);
                }
                // The first argument is always null from this call site.
                listener.onPointsDrawn(null, newPoints);
                break;
            default:
                break;
        }
        return true;
    }


    public void setIndexPenData(int[] res) {
        clearPending = false;
        int[] penRes = res;
        if (penRes == null) {
            // A null array means these four default pen images are used.
            penRes = new int[]{R.mipmap.icon_draw_smimage_one, R.mipmap.icon_draw_smimage_two,
                    R.mipmap.icon_draw_smimage_three, R.mipmap.icon_draw_smimage_four};
        }
        if (resources == null) {
            resources = getResources();
        }
        penIndex = 0;
        penCount = penRes.length;
        penBitmaps = new Bitmap[penRes.length];
        for (int i = 0; i < penRes.length; i++) {
            penBitmaps[i] = loadBitmap(penRes[i]);
        }
        final int width = penBitmaps[0].getWidth();
        final int height = penBitmaps[0].getHeight();
        // Example: a first pen image of 48 by 64 pixels gives a spacing of 48, so stamps along a
        // straight drag are at least one image width apart.
        minDistance = width < height ? width : height;
        invalidate();
    }


}

/*
 * Draws and edits a set of bitmap stickers, kept in an insertion-ordered map keyed by increasing
 * ids so that drawing, hit testing and saving all share one order. A touch down picks a sticker by
 * its delete area, rotate area or rotated body. Later moves translate or rotate that sticker by
 * the pointer's travel since the previous event, and up or cancel ends the gesture. Selection and
 * emptiness changes go to a ToggleCallback. Alpha reads and writes target the selected sticker, or
 * the newest one when nothing is selected.
 */
package com.zenreno.zal.picturesedit.sticketview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenreno.zal.picturesedit.callbacks.ToggleCallback;

import java.util.LinkedHashMap;

public class StickerView extends View {

    /**
     * Touch modes. touchMode holds one of them for the current gesture and returns to modeNone
     * after up or cancel.
     */
    private int modeNone = 0;
    private int modeMove = 1;
    private int modeDelete = 2;
    private int modeRotate = 3;

    private int touchMode;

    /**
     * Pointer position from the previous event, used to turn each move into a delta.
     */
    private float lastX;
    private float lastY;

    /**
     * Pre-incremented on each add, so ids start at 1 and -1 can mean none. releaseAll does not
     * reset it, so ids are never reused.
     */
    private int stickerIdCounter;

    private StickerItem selectedSticker;
    private ToggleCallback listener;

    private Paint paint = new Paint();

    private LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();

    /**
     * Reused for every hit test so that no Point is allocated per event. Coordinates are truncated
     * to int.
     */
    private Point tempPoint = new Point(0, 0);
    private boolean isTouchInSticker(StickerItem sticker, float x, float y) {

        tempPoint.set((int) x, (int) y);

        // Rotating the touch point by the negative of the sticker's angle about its centre undoes
        // the sticker's rotation, so the unrotated bounds can be checked.
        GeometryUtils.rotatePoint(
                tempPoint,
                sticker.bounds.centerX(),
                sticker.bounds.centerY(),
                -sticker.angle);

        return sticker.bounds.contains(tempPoint.x, tempPoint.y);
    }

    public StickerView(Context context) {
        super(context);
        initView();
    }

    public StickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public StickerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView();
    }

    private void initView() {
        touchMode = modeNone;
        paint.setColor(Color.RED);
        paint.setAlpha(100);
    }

    private StickerItem getSelectedOrNewestSticker() {
        StickerItem stickerItem = selectedSticker;
        if (stickerItem == null || !stickerItem.selected) {
            // Without a selected sticker, fall back to the last added one
            stickerItem = null;
            if (bank != null && bank.size() > 0) {
                // Walking every key leaves the last-inserted sticker in stickerItem.
                for (int id : bank.keySet()) {
                    stickerItem = bank.get(id);
                }
            }
        }
        return stickerItem;
    }

    public void addSticker(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        StickerItem sticker = new StickerItem(getContext());
        sticker.init(bitmap, this);
        // Only the selected flag is cleared, and selectedSticker still points at the old item.
        // getSelectedOrNewestSticker checks that flag, so it falls back to the new sticker.
        if (selectedSticker != null) {
            selectedSticker.selected = false;
        }

        bank.put(++stickerIdCounter, sticker);

        invalidate();
    }

    public void clearAll() {
        releaseAll();
        invalidate();
    }

    public void releaseAll() {
        // Each sticker is released before the map is cleared, and then the selection is dropped.
        if (bank != null && bank.size() > 0) {
            for (int id : bank.keySet()) {
                StickerItem sticker = bank.get(id);
                if (sticker == null) {
                    continue;
                }
                sticker.release();
            }
            bank.clear();
        }
        selectedSticker = null;
    }

    /**
     * Returns the live map, not a copy. The save path iterates it directly.
     */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public int getStickerAlpha() {
        // 255 is returned when there are no stickers.
        int alpha = 255;
        StickerItem stickerItem = getSelectedOrNewestSticker();
        if (stickerItem != null) alpha = stickerItem.alpha;
        return alpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Insertion order draws older stickers underneath newer ones.
        for (int i : bank.keySet()) {
            StickerItem sticker = bank.get(i);
            if (sticker == null) {
                continue;
            }
            sticker.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = super.onTouchEvent(event);

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                int deleteId = -1;

                // Every sticker is tested, and each hit overwrites the previous one, so where
                // stickers overlap the newest in insertion order wins. For a single sticker, the
                // delete area is checked before the rotate area, and both before the body.
                for (int id : bank.keySet()) {
                    StickerItem sticker = bank.get(id);

                    if (sticker.deleteRect.contains(x, y)) {
                        deleteId = id;
                        touchMode = modeDelete;
                        if (listener != null) listener.onReset();
                    } else if (sticker.rotateRect.contains(x, y)) {
                        if (selectedSticker != null) {
                            selectedSticker.selected = false;
                        }
                        selectedSticker = sticker;
                        selectedSticker.selected = true;
                        touchMode = modeRotate;
                        lastX = x;
                        lastY = y;
                        if (listener != null) listener.onReset();

                        // Returning true from down ensures the rest of this gesture is delivered
                        // to the view.
                        handled = true;
                    } else if (isTouchInSticker(sticker, x, y)) {
                        if (selectedSticker != null) {
                            selectedSticker.selected = false;
                            selectedSticker.released = false;
                        }

                        selectedSticker = sticker;
                        selectedSticker.selected = true;
                        touchMode = modeMove;

                        lastX = x;
                        lastY = y;
                        if (listener != null) listener.onToggle(false);
                        if (listener != null) listener.onReset();

                        handled = true;
                    }
                }


                // A down that hit no rotate area and no body clears the selection, unless a delete
                // hit changed the mode.
                if (!handled && selectedSticker != null && touchMode == modeNone) {
                    selectedSticker.selected = false;
                    selectedSticker = null;
                    invalidate();
                }


                // Deletion happens only if a delete area was hit (ids start at 1) and no later
                // sticker in the loop switched the mode to rotate or move.
                if (deleteId > 0 && touchMode == modeDelete) {
                    // A deleted selected sticker is no longer the slider's target.
                    if (bank.remove(deleteId) == selectedSticker) selectedSticker = null;
                    touchMode = modeNone;
                    invalidate();
                    // Removing the last sticker tells the listener that nothing is active.
                    if (bank.isEmpty() && null != listener) listener.onToggle(false);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == modeMove) {
                    float dx = x - lastX;
                    float dy = y - lastY;

                    if (selectedSticker != null) {
                        selectedSticker.translate(dx, dy);
                        selectedSticker.released = false;
                        invalidate();
                    }

                    lastX = x;
                    lastY = y;
                    if (listener != null) {
                        listener.onToggle(false);
                    }
                } else if (touchMode == modeRotate) {
                    float dx = x - lastX;
                    float dy = y - lastY;

                    if (selectedSticker != null) {
                        selectedSticker.rotate(lastX, lastY, dx, dy);
                        invalidate();
                    }

                    lastX = x;
                    lastY = y;
                    if (listener != null) {
                        listener.onToggle(false);
                    }
                }
                // Moves always report handled, so the gesture keeps coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selectedSticker != null) {
                    selectedSticker.released = true;
                    invalidate();
                }
                // If any sticker is left, the listener is told a sticker is active again, undoing
                // the onToggle(false) sent during the drag.
                if (!bank.isEmpty() && null != listener)
                    listener.onToggle(true);
                touchMode = modeNone;
                handled = false;
                break;
        }

        return handled;
    }


    public void setToggleCallback(ToggleCallback listener) {
        // Only the first listener is kept, and later calls are ignored.
        if (this.listener == null) this.listener = listener;
    }

    /**
     * Applies alpha to the selected or newest sticker; does nothing when there are no
     * stickers.
     */
    public void setStickerAlpha(int alpha) {
        StickerItem stickerItem = getSelectedOrNewestSticker();
        if (stickerItem != null) {
            stickerItem.setAlpha(alpha);
            invalidate();
        }
    }
}

/*
 * Lays a real StickerView out at 400 by 400, adds stickers made from blank bitmaps and feeds it
 * synthetic touches. It checks which part of a sticker each touch hit from the handled flag and
 * the sticker's own fields. New stickers start centred, so their handles sit at known points, and
 * the worked numbers below follow from that.
 */
package com.zenreno.zal.picturesedit.sticketview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where a touch lands on a sticker: its delete handle, its rotate handle, its turned body, or beside it. */
@RunWith(RobolectricTestRunner.class)
public class StickerHitTest {

    private final StickerView view = new StickerView(RuntimeEnvironment.getApplication());

    /**
     * Sends one event with down time 0 and returns the view's handled flag, which the tests read
     * as whether the touch hit a sticker. The event is recycled once it has been dispatched.
     */
    private boolean touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /**
     * Takes the last value the bank yields as the sticker just added, so it relies on the bank
     * iterating in insertion order.
     */
    private StickerItem add(int width, int height) {
        view.addSticker(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        StickerItem newest = null;
        for (StickerItem item : view.getBank().values()) newest = item;
        return newest;
    }

    @Test
    public void handlesBodyAndOutside() {
        view.layout(0, 0, 400, 400);
        StickerItem sticker = add(120, 40);
        // A 120 by 40 sticker centred in 400 spans 140..260 across and 180..220 down, with its
        // centre at (200, 200).
        assertEquals(140, sticker.bounds.left, 0.5f);

        // dragging the rotate handle (bottom right) a quarter turn about the centre
        assertTrue(touch(MotionEvent.ACTION_DOWN, 260, 220));
        // Seen from the centre, (260, 220) lies at (60, 20) and (180, 260) lies at (-20, 60),
        // which is a 90 degree turn. The bounds keep their unturned place.
        touch(MotionEvent.ACTION_MOVE, 180, 260);
        touch(MotionEvent.ACTION_UP, 180, 260);
        assertEquals(90, sticker.angle, 0.5f);
        assertEquals(140, sticker.bounds.left, 0.5f);

        // now standing upright: beside it, though inside its unturned box, nothing is hit
        assertFalse(touch(MotionEvent.ACTION_DOWN, 250, 200));
        assertTrue(touch(MotionEvent.ACTION_DOWN, 200, 150));
        touch(MotionEvent.ACTION_MOVE, 220, 150);
        touch(MotionEvent.ACTION_UP, 220, 150);
        assertEquals(160, sticker.bounds.left, 0.5f);

        // the delete handle turned with the top-left corner, to the top right
        assertTrue(sticker.deleteRect.contains(240, 140));
        touch(MotionEvent.ACTION_DOWN, 240, 140);
        touch(MotionEvent.ACTION_UP, 240, 140);
        assertTrue(view.getBank().isEmpty());
    }

    @Test
    public void afterDeletingTheSelectedStickerTheSliderFadesTheOneLeft() {
        view.layout(0, 0, 400, 400);
        StickerItem left = add(100, 100);
        StickerItem selected = add(100, 100);
        // Both 100 by 100 stickers span 150..250. The test expects a tap on the centre to select
        // the newer one, and a tap at (150, 150) to hit that sticker's delete handle at its
        // top-left corner.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_UP, 150, 150);
        assertEquals(1, view.getBank().size());
        assertTrue(view.getBank().containsValue(left) && !view.getBank().containsValue(selected));
        view.setStickerAlpha(100);
        assertEquals(100, left.alpha);
        assertEquals(100, view.getStickerAlpha());
    }

    @Test
    public void afterClearingAllTheSliderShowsFullAlpha() {
        view.layout(0, 0, 400, 400);
        StickerItem sticker = add(100, 100);
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);
        view.setStickerAlpha(100);
        // clearAll resets the slider to 255. A later setStickerAlpha leaves the removed sticker's
        // alpha as it was.
        view.clearAll();
        assertEquals(255, view.getStickerAlpha());
        view.setStickerAlpha(50);
        assertEquals(100, sticker.alpha);
    }
}

/*
 * Keeps a bounded, linear undo/redo history of bitmaps, with index marking the current one. push
 * first discards everything after index, so a new edit after an undo drops the redo branch. It
 * then appends, trims the oldest entries beyond capacity and moves index to the end. undo and redo
 * step index by one and return the bitmap there. Each change notifies the registered
 * HistoryListeners. Entries dropped by push, trimming or clear are recycled, so callers must not
 * keep drawing a bitmap after it leaves the list.
 */
package com.zenreno.zal.picturesedit.undoredo;

import android.graphics.Bitmap;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BitmapHistory {

    private LinkedList<Bitmap> bitmaps = new LinkedList<>();  //存放图片集合的链表
    private List<HistoryListener> listeners = new ArrayList<>(2);
    /**
     * Maximum number of stored bitmaps; it is 55 unless the private constructor gets a positive
     * value.
     */
    private final int capacity;
    /**
     * Position of the current bitmap in bitmaps. It is -1 until the first push and after clear.
     */
    private int index = -1;
    /**
     * Cached size of bitmaps, refreshed by push, clear and getCurrentBitmap; undo and redo check
     * index against this cached value, not the live list.
     */
    private int count;

    BitmapHistory() {
         this(55);
    }

    /**
     * A non-positive capacity falls back to 55, so trimming always leaves at least one entry.
     */
    private BitmapHistory(int newCapacity) {
        if (newCapacity <= 0) {
            newCapacity = 55;
        }
        capacity = newCapacity;
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Also true for an empty list with index -1, since both sides are -1; this lets push add the
     * first bitmap without polling anything.
     */
    private synchronized boolean isAtLast() {
        return index == (bitmaps.size() - 1);
    }

    private synchronized void trimToCapacity() {
        // Polls from the front, so the oldest states go first; with capacity 55, the 56th stored
        // bitmap makes the first one get recycled.
        while (bitmaps.size() > capacity) {
            Bitmap bitmap = bitmaps.pollFirst();
            recycleBitmap(bitmap);
        }
    }

    void addListener(HistoryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Undo needs an entry before the current one, so index must be at least 1; with a single
     * bitmap there is nothing to undo.
     */
    public boolean canUndo() {
        int t = index - 1;
        return t >= 0 && t < bitmaps.size();
    }

    public boolean canRedo() {
        int t = index + 1;
        return t >= 0 && t < bitmaps.size();
    }

    /**
     * Clears only when something is stored, so releasing an empty history sends no notification.
     */
    public void release() {
        if (bitmaps != null && bitmaps.size() > 0) {
            clear();
        }
    }

    /**
     * Returns null when index is out of range or the stored bitmap was already recycled; it also
     * refreshes count as a side effect.
     */
    public Bitmap getCurrentBitmap() {
        count = bitmaps.size();
        if (index >= 0 && index < count) {
            Bitmap bitmap = bitmaps.get(index);
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
            return null;
        }
        return null;
    }

    /**
     * On failure the decrement is undone, a toast is shown and null is returned, so callers must
     * check the result for null.
     */
    synchronized Bitmap undo() {
        index--;
        if (index >= 0 && index <= (count - 1)) {
            Bitmap result = getCurrentBitmap();
            notifyListeners();
            return result;
        } else {
            index++;
            ToastUtils.showToastResId(R.string.img_edit_to_last_page);
            return null;
        }
    }

    /**
     * Mirrors undo in the other direction; for example, with three entries and index 2, index
     * becomes 3, fails the check against count 3 and is put back to 2.
     */
    synchronized Bitmap redo() {
        index++;
        if (index <= (count - 1)) {
            Bitmap result = getCurrentBitmap();
            notifyListeners();
            return result;
        } else {
            index--;
            ToastUtils.showToastResId(R.string.img_edit_to_last_page);
            return null;
        }
    }

    protected void notifyListeners() {
        for (HistoryListener listener : listeners) {
            listener.onChanged(this);
        }
    }

    synchronized void push(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Discards the redo branch: with entries [A, B, C] and index 0, C and then B are
            // polled and recycled before the new bitmap goes in.
            while (!isAtLast()) {
                Bitmap last = bitmaps.pollLast();
                recycleBitmap(last);
            }
            Bitmap realExistsBitmap = null;
            for (Bitmap element : bitmaps) {
                // A bitmap already in the list is moved to the end rather than added a second
                // time, so one object never sits at two positions.
                if (bitmap == element && !bitmap.isRecycled()) {
                    realExistsBitmap = bitmap;
                    break;
                }
            }
            if (realExistsBitmap != null) {
                bitmaps.remove(realExistsBitmap);
                bitmaps.addLast(realExistsBitmap);
            } else {
                bitmaps.addLast(bitmap);
            }
            trimToCapacity();
            count = bitmaps.size();
            index = count - 1;
            notifyListeners();
        }
    }

    /**
     * Recycles every stored bitmap rather than only dropping references, then resets to the empty
     * state and notifies listeners.
     */
    public synchronized void clear() {
        for (Bitmap element : bitmaps) {
            recycleBitmap(element);
        }
        bitmaps.clear();
        index = -1;
        count = 0;
        notifyListeners();
    }

    public void removeListener(HistoryListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface HistoryListener {
        void onChanged(BitmapHistory history);
    }
}

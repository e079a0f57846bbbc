/*
 * Keeps finished strokes as a list of pages with a cursor, for undo and redo of drawing. addPage
 * appends a stroke and moves the cursor one past the last page. undo steps the cursor back and
 * returns the page it lands on. redo returns the page under the cursor and then steps forward. The
 * caller removes or re-adds those points on the drawing view. Listeners hear of each add and each
 * successful step. undo, redo, addPage and clearAll are synchronized on this instance.
 */
package com.zenreno.zal.picturesedit.baseview;

import android.graphics.Bitmap;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PageHistory {

    private List<List<StrokePoint>> pages = new ArrayList<>();

    /**
     * Cursor into pages: -1 before any page is added; after addPage it equals pages.size(), one
     * past the newest page.
     */
    private int currentPage = -1;
    private int pageCount;
    private List<HistoryListener> listeners = new ArrayList<>(2);

    PageHistory() {
        this(55);
    }

    private PageHistory(int historyCapacity) {

    }

    private static void recyclePoints(List<StrokePoint> points) {
        if (points != null && points.size() > 0) {
            for (StrokePoint strokePoint : points) {
                if (strokePoint == null) {
                    continue;
                }
                Bitmap bitmap = strokePoint.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            points.clear();
        }
    }

    private List<StrokePoint> getCurrentPoints() {
        pageCount = pages.size();
        // An out-of-range cursor or an empty page both give null.
        if (currentPage < 0 || currentPage >= pageCount) {
            return null;
        }

        List<StrokePoint> strokePoints = pages.get(currentPage);
        return (strokePoints == null || strokePoints.size() <= 0) ? null : strokePoints;
    }

    private synchronized void onChanged() {

    }

    void addListener(HistoryListener listener) {
        // Null listeners and duplicates are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean canUndo() {
        // Example: with 3 pages and the cursor at 3, pre is 2 and undo is possible; with the
        // cursor at 0, pre is -1 and it is not.
        final int pre = currentPage - 1;
        return pre >= 0 && pre < pages.size();
    }

    public boolean canRedo() {
        // redo hands back pages[currentPage], so it is possible while the cursor is on a page.
        return currentPage >= 0 && currentPage < pages.size();
    }

    public void clear() {
        // Empties pages without recycling bitmaps, notifying listeners or moving the cursor.
        if (pages != null && pages.size() > 0) {
            pages.clear();
        }
    }

    synchronized List<StrokePoint> undo() {
        // Example: with 2 pages and the cursor at 2, the cursor drops to 1 and pages[1] is
        // returned. From 0 it would drop to -1, so it is restored, a toast is shown and null is
        // returned.
        currentPage--;
        pageCount = pages.size();
        if (currentPage < 0 || currentPage > pageCount) {
            currentPage++;
            ToastUtils.showToastResId(R.string.img_edit_to_last_page);
            return null;
        }
        List<StrokePoint> points = getCurrentPoints();
        notifyListeners();
        return points;
    }

    synchronized List<StrokePoint> redo() {
        pageCount = pages.size();
        if (currentPage < 0 || currentPage >= pageCount) {
            ToastUtils.showToastResId(R.string.img_edit_to_last_page);
            return null;
        }
        List<StrokePoint> points = getCurrentPoints();
        notifyListeners();
        // Example: with 2 pages and the cursor at 1, pages[1] is returned and the cursor moves to
        // 2. A further redo then fails the range check.
        currentPage++;
        return points;
    }

    protected void notifyListeners() {
        for (HistoryListener listener : listeners) {
            listener.onHistoryChanged(this);
        }
    }


    synchronized void addPage(List<StrokePoint> points) {
        if (points == null || points.size() == 0) {
            return;
        }
        // A new stroke drops the undone pages after the cursor, so redo cannot bring them back.
        if (currentPage >= 0 && currentPage < pages.size()) {
            pages.subList(currentPage, pages.size()).clear();
        }
        pages.add(points);
        onChanged();
        // Places the cursor one past the newest page, so the next undo lands on the page just
        // added.
        currentPage = pages.size();
        notifyListeners();
        pageCount = currentPage;
    }


    public synchronized void clearAll() {
        for (List<StrokePoint> outPoint : pages) {
            // Recycles the bitmaps that the drawing view's points may still reference; its onDraw
            // skips recycled ones.
            recyclePoints(outPoint);
        }
        pages.clear();
        notifyListeners();
    }

    public void removeListener(PageHistory.HistoryListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface HistoryListener {
        void onHistoryChanged(PageHistory history);
    }

}

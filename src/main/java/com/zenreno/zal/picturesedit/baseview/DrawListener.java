/*
 * Wires the undo and redo buttons to a PageHistory of stroke pages. Each finished drawing arrives
 * through onPointsDrawn, and a button tap pops a page and sends it to DrawEditView to remove or
 * re-add. Every history change refreshes the buttons. release() detaches and empties the history
 * and then drops it.
 */
package com.zenreno.zal.picturesedit.baseview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenreno.zal.picturesedit.R;

import java.util.List;

public class DrawListener implements View.OnTouchListener {

    private DrawEditView panel;
    private PageHistory history;
    private View container;
    private ImageView undoButton;
    private ImageView redoButton;
    /**
     * Reruns refreshButtons on every history change, so icons and visibility follow each addPage,
     * undo and redo.
     */
    private PageHistory.HistoryListener historyListener = new PageHistory.HistoryListener() {
        @Override
        public void onHistoryChanged(PageHistory history) {
            refreshButtons();
        }
    };

    DrawListener(DrawEditView panel, View parent) {
        this.history = new PageHistory();
        this.panel = panel;
        this.container = parent;
        this.undoButton = container.findViewById(R.id.draw_uodo_btn);
        this.redoButton = container.findViewById(R.id.draw_redo_btn);
        undoButton.setOnTouchListener(this);
        redoButton.setOnTouchListener(this);
        // Sets the initial state before the listener is attached; with a new, empty history this
        // hides the container.
        refreshButtons();
        history.addListener(historyListener);
    }

    // Redo the drawing.
    private void redo() {
        List<StrokePoint> data = history.redo();
        if (data != null && data.size() > 0) {
            panel.addStrokes(data);
        }
    }

    // Undo the drawing.
    private void undo() {
        List<StrokePoint> data = history.undo();
        if (data != null && data.size() > 0) {
            panel.removeStrokes(data);
        }
    }

    //Draw the rollback and re-Do buttons.
    private void refreshButtons() {
        boolean canUndo = history.canUndo();
        boolean canRedo = history.canRedo();
        if (canUndo || canRedo) {
            container.setVisibility(View.VISIBLE);
            // Each button switches between two icons depending on whether its step is available;
            // the container is hidden only when neither undo nor redo is possible.
            undoButton.setImageResource(canUndo ? R.mipmap.icon_exibackicons
                    : R.mipmap.icon_kjkads);
            redoButton.setImageResource(canRedo ? R.mipmap.icon_paingicons
                    : R.mipmap.icon_kdjbkae);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the buttons when hidden is true; when it is false it shows them only if the history
     * has a step, and it never changes their icons.
     */
    public void onDrawStateChanged(boolean hidden) {
        if (hidden) {
            container.setVisibility(View.GONE);
        } else {
            boolean canUndo = history.canUndo();
            boolean canRedo = history.canRedo();
            if (canUndo || canRedo) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    public void release() {
        if (null != history) {
            history.removeListener(historyListener);
            history.clearAll();
            history.clear();
            history = null;
        }
    }

    // Store the drawing into the history.
    void onPointsDrawn(List<StrokePoint> startList, List<StrokePoint> endList) {
        // Only endList is recorded as a page.
        history.addPage(endList);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP; returning true for every action consumes the whole gesture, so
        // the UP event still reaches this listener.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                if (v == undoButton) {
                    undo();
                } else if (v == redoButton) {
                    redo();
                }
                break;
        }
        return true;
    }
}

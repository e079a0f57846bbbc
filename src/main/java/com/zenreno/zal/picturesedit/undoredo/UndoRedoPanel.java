/*
 * Connects the edit screen's undo and redo buttons to a BitmapHistory. A click steps the history
 * and passes the returned bitmap to the activity's applyBitmap with false; null or recycled
 * results are ignored. Each history change reaches updateButtons through the listener, which swaps
 * the title bar for the undo/redo panel whenever a step is available.
 */
package com.zenreno.zal.picturesedit.undoredo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenreno.zal.picturesedit.FunPictureEditActivity;
import com.zenreno.zal.picturesedit.R;

public class UndoRedoPanel implements View.OnClickListener {

    private BitmapHistory history = new BitmapHistory();
    private FunPictureEditActivity activity;
    private View panel;
    private View titles;
    private ImageView undoButton, redoButton;

    public UndoRedoPanel(FunPictureEditActivity activity, View parent) {
        this.activity = activity;
        panel = parent.findViewById(R.id.redo_uodo_panel);
        titles = parent.findViewById(R.id.edit_titles);
        undoButton = parent.findViewById(R.id.uodo_btn);
        redoButton = parent.findViewById(R.id.redo_btn);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // Runs before the listener is attached, so the still-empty history shows the titles and
        // hides the panel.
        updateButtons();
        history.addListener(historyListener);
    }

    private void redo() {
        Bitmap redo = history.redo();
        if (redo != null && !redo.isRecycled()) {
            activity.applyBitmap(redo, false);
        }
    }

    private void undo() {
        Bitmap undo = history.undo();
        if (undo != null && !undo.isRecycled()) {
            activity.applyBitmap(undo, false);
        }
    }

    private BitmapHistory.HistoryListener historyListener = new BitmapHistory.HistoryListener() {
        @Override
        public void onChanged(BitmapHistory history) {
            updateButtons();
        }
    };

    /**
     * With redo true, any available step counts as history; with false, only an available undo
     * does.
     */
    public boolean hasHistory(boolean redo) {
        if (history == null) {
            return false;
        }
        if (redo) {
            return history.canUndo() || history.canRedo();
        } else {
            return history.canUndo();
        }
    }

    /**
     * The listener is removed first, so clear's notification no longer updates the views; clear
     * then recycles every stored bitmap.
     */
    public void release() {
        if (history != null) {
            history.removeListener(historyListener);
            history.clear();
            history.release();
        }
    }

    /**
     * Pushes the original and then the edited bitmap, so the edited one is current and one undo
     * returns to the original. A null edited bitmap is ignored by push, which leaves the original
     * current.
     */
    public void addBitmaps(final Bitmap bitmap, final Bitmap edited) {
        if (bitmap != null && !bitmap.isRecycled()) {
            history.push(bitmap);
            history.push(edited);
        }
    }

    public void updateButtons() {
        boolean canUndo = history.canUndo();
        boolean canRedo = history.canRedo();
        if (canUndo || canRedo) {
            titles.setVisibility(View.GONE);
            panel.setVisibility(View.VISIBLE);
            // Each button gets one of two icons, depending on whether its step is available.
            undoButton.setImageResource(canUndo ? R.mipmap.icon_jksdabsd : R.mipmap.icon_jdskabsd);
            redoButton.setImageResource(canRedo ? R.mipmap.icon_madb : R.mipmap.icon_kjsdkasdb);
        } else {
            titles.setVisibility(View.VISIBLE);
            panel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == undoButton) {
            undo();
        } else if (view == redoButton) {
            redo();
        }
    }

}

/*
 * Runs on the UI thread after the frame items are added, redrawing the list and showing the
 * selected frame's preview.
 */
package com.zenreno.zal.picturesedit.baseallviews.frame;

class FrameNotifyTask implements Runnable {
    final FrameEditView owner;

    FrameNotifyTask(FrameEditView view) {
        owner = view;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
        owner.refreshPreview();
    }
}

/*
 * Applies a tapped frame to its FrameEditView: it marks the frame selected in the list, stores its
 * index, refreshes the preview and sets the one-based frame number.
 */
package com.zenreno.zal.picturesedit.baseallviews.frame;

import android.view.View;

class FrameItemClickListener implements FrameAdapter.OnItemClickListener {
    final FrameEditView owner;

    FrameItemClickListener(FrameEditView view) {
        owner = view;
    }

    @Override
    public void onItemClick(View view, int position) {
        owner.setSelectedIndex(position);
        owner.selectedIndex = position;
        owner.refreshPreview();
        owner.frameNumber = position + 1;

    }
}

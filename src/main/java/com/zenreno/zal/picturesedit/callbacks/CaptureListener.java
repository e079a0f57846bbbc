package com.zenreno.zal.picturesedit.callbacks;

import com.zenreno.zal.picturesedit.screen.CaptureImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * What CaptureImageLoader reports to my pictures: the edits' and the captures' lists (with date
 * headers, then the pictures alone) and the result of deleting one of each.
 */
public interface CaptureListener {
    void onEditsLoaded(List<CaptureImageEntity> items, ArrayList<CaptureImageEntity> images);

    void onEditDeleted(boolean deleted, int position);

    void onCaptureDeleted(boolean deleted, int position);

    void onCapturesLoaded(List<CaptureImageEntity> items, ArrayList<CaptureImageEntity> images);
}

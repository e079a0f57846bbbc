package com.zenreno.zal.picturesedit.callbacks;

import com.zenreno.zal.picturesedit.screen.CaptureImageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Capture updates: image lists with the current selection, selection count with a full flag, and
 * search state.
 */
public interface CaptureListener {
    void onImagesChanged(List<CaptureImageEntity> imageUrls, ArrayList<CaptureImageEntity> selectedImages);

    void onSelectionChanged(boolean isFull, int count);

    void onStateChanged(boolean isSearching, int state);

    void onImagesUpdated(List<CaptureImageEntity> imageUrls, ArrayList<CaptureImageEntity> selectedImages);
}

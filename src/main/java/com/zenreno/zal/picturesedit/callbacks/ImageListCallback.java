package com.zenreno.zal.picturesedit.callbacks;

import com.zenreno.zal.picturesedit.cameras.FilterItem;

import java.util.List;

/**
 * Hands over the rendered filter previews, then a photo save's result with the saved file's path.
 */
public interface ImageListCallback {

    void onListLoaded(List<FilterItem> filters);

    void onComplete(boolean success, String path);

}

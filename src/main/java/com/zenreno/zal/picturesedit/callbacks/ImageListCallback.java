package com.zenreno.zal.picturesedit.callbacks;

import com.zenreno.zal.picturesedit.cameras.FilterItem;

import java.util.List;

/**
 * Hands over the loaded FilterItem list, then completion status with a format string.
 */
public interface ImageListCallback {

    void onListLoaded(List<FilterItem> urls);

    void onComplete(boolean loaded, String format);

}

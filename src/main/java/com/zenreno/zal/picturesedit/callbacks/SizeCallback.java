package com.zenreno.zal.picturesedit.callbacks;

/**
 * Reports a new width and height as a pair.
 */
public interface SizeCallback {

    void onSizeChanged(int width, int height);
}

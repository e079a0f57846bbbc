package com.zenreno.zal.picturesedit.callbacks;

/**
 * Reports the enabled state, and index changes with the previous index.
 */
public interface StateCallback {

    void onEnabled(boolean enabled);

    void onIndexChanged(int oldIndex);
}

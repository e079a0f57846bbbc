package com.zenreno.zal.picturesedit.callbacks;

/**
 * Reports whether the sticker controls are enabled, and the selected sticker's alpha.
 */
public interface StateCallback {

    void onEnabled(boolean enabled);

    void onIndexChanged(int alpha);
}

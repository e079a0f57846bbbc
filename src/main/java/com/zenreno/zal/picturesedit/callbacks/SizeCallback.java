package com.zenreno.zal.picturesedit.callbacks;

/**
 * Reports a filter slider's progress (0 to 1000) for a colour channel.
 */
public interface SizeCallback {

    void onSizeChanged(int progress, int channel);
}

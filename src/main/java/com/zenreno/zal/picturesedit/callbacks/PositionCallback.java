package com.zenreno.zal.picturesedit.callbacks;

/**
 * Reports the chosen filter's position, its strongest channel value and that channel (1 red,
 * 2 green, 3 blue).
 */
public interface PositionCallback {

    void onPositionChanged(int filterIndex, int channelValue, int channel);

}

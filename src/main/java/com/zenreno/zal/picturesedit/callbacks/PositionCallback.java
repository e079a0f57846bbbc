package com.zenreno.zal.picturesedit.callbacks;

/**
 * Reports a position plus the zUpDown and moveDirection values as given.
 */
public interface PositionCallback {

    void onPositionChanged(int position, int zUpDown,int moveDirection);

}

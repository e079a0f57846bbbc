/*
 * Maps elapsed time over duration to a value from start to start + change.
 */
package com.zenreno.zal.picturesedit.baseallviews;

public interface Easing {

    public double easeInOut(double time, double start, double change, double duration);

    public double easeOut(double time, double start, double change, double duration);
}

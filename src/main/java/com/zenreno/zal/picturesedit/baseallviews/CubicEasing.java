/*
 * Cubic easing: maps elapsed time to a value running from start to start + change over duration.
 */
package com.zenreno.zal.picturesedit.baseallviews;

public class CubicEasing  implements Easing {
    @Override
    public double easeInOut(double time, double start, double change, double duration) {
        // time becomes 2·time/duration, and values below 1 are the accelerating half; for example,
        // time 1 of 4 gives start + change/16.
        if( (time /= duration / 2) < 1) return change / 2 * time * time * time + start;
        return change / 2 * ((time -= 2) * time * time + 2) + start;
    }

    @Override
    public double easeOut(double time, double start, double change, double duration) {
        return change * ((time = time / duration - 1) * time * time + 1) + start;
    }
}

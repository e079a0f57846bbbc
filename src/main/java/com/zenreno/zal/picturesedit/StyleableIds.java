package com.zenreno.zal.picturesedit;

/**
 * Attribute arrays of the app's own styleables.
 */
public final class StyleableIds {
    /**
     * roundHeight (index 0), roundWidth (index 1).
     */
    public static final int[] ImageRoundView = R.styleable.ImageRoundView;
}

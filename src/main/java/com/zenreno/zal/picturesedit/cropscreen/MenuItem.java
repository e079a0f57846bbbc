/*
 * Plain data holder that pairs a drawable resource id with menu text.
 */
package com.zenreno.zal.picturesedit.cropscreen;

public class MenuItem {
    public int iconRes;
    public String text;
}

/*
 * Holds one frame choice: its thumbnail icon, background resource and selected flag.
 */
package com.zenreno.zal.picturesedit.baseallviews.frame;

public class FrameItem {
    int iconRes;
    int bgRes;
    public boolean selected = false;
}

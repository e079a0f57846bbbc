package com.zenreno.zal.picturesedit.baseallviews.h;

/**
 * Channel scales where 128 means 1.0, an unchanged channel; selected marks the highlighted list
 * entry.
 */
public class FilterItem {
     String name;
    public int alpha;
     boolean selected = false;
    public    int red;
    public    int green;
    public
    int blue;

    FilterItem() {

    }

    FilterItem(String name, int R, int G, int B, int A) {
        this.name = name;
        red = R;
        green = G;
        blue = B;
        alpha = A;
    }

    FilterItem(int R, int G, int B, int A) {
        red = R;
        green = G;
        blue = B;
        alpha = A;
    }
}

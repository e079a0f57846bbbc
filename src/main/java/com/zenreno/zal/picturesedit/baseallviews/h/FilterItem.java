/*
 * Plain holder for a filter's name, its red, green, blue and alpha values, which are divided by
 * 128 so that 128 leaves a channel unchanged, and a selected flag.
 */
package com.zenreno.zal.picturesedit.baseallviews.h;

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

    FilterItem(String name, int red, int green, int blue, int alpha) {
        this.name = name;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    FilterItem(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}

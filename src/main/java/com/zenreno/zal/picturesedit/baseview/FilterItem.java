/*
 * Pairs a filter image resource id with a selected flag, which starts false.
 */
package com.zenreno.zal.picturesedit.baseview;

class FilterItem {
    int imageRes;
    boolean selected = false;

    FilterItem(int imgRes) {
        this.imageRes = imgRes;
    }
}

/*
 * A data holder only; isThreeArray is set independently, and nothing here checks it against
 * colorArray's length.
 */
package com.zenreno.zal.picturesedit.wallpaper.entitys;

/**
 * One colour wallpaper: two or three gradient colours, and whether the first colour sits at the top.
 */
public class MorColorBean {

    public int[] colorArray;
    public boolean isThreeArray;
    private boolean topView;

    public boolean isTopView() {
        return topView;
    }

    public void setTopView(boolean topView) {
        this.topView = topView;
    }
}

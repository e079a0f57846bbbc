/*
 * A fixed lookup of sticker thumbnails, four per page across six pages, where position in an array
 * is the sticker's number on that page.
 */
package com.zenreno.zal.picturesedit.sticketview;

import com.zenreno.zal.picturesedit.R;

/**
 * Thumbnail drawables of the six sticker pages. Entry i of page p shows the asset
 * imageStickers/image{p+1}/bigimage{i+1}.png.
 */
public class StickerResources {

    /**
     * Public and mutable; a StickerResources made with new rather than create has every page null.
     */
    public int[] pageOne;
    public int[] pageTwo;
    public int[] pageThree;
    public int[] pageFour;
    public int[] pageFive;
    public int[] pageSix;

    /**
     * Builds new arrays on each call, so callers may change theirs without affecting another; the
     * order of each array must match the asset numbering.
     */
    public static StickerResources create() {
        StickerResources resources = new StickerResources();
        resources.pageOne = new int[]{R.drawable.sticker_thumb_1_1, R.drawable.sticker_thumb_1_2, R.drawable.sticker_thumb_1_3, R.drawable.sticker_thumb_1_4};
        resources.pageTwo = new int[]{R.drawable.sticker_thumb_2_1, R.drawable.sticker_thumb_2_2, R.drawable.sticker_thumb_2_3, R.drawable.sticker_thumb_2_4};
        resources.pageThree = new int[]{R.drawable.sticker_thumb_3_1, R.drawable.sticker_thumb_3_2, R.drawable.sticker_thumb_3_3, R.drawable.sticker_thumb_3_4};
        resources.pageFour = new int[]{R.drawable.sticker_thumb_4_1, R.drawable.sticker_thumb_4_2, R.drawable.sticker_thumb_4_3, R.drawable.sticker_thumb_4_4};
        resources.pageFive = new int[]{R.drawable.sticker_thumb_5_1, R.drawable.sticker_thumb_5_2, R.drawable.sticker_thumb_5_3, R.drawable.sticker_thumb_5_4};
        resources.pageSix = new int[]{R.drawable.sticker_thumb_6_1, R.drawable.sticker_thumb_6_2, R.drawable.sticker_thumb_6_3, R.drawable.sticker_thumb_6_4};
        return resources;
    }
}

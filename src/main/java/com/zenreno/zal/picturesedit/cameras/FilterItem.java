/*
 * Holds one filter thumbnail bitmap and whether its list entry shows as selected.
 */
package com.zenreno.zal.picturesedit.cameras;

import android.graphics.Bitmap;

public class FilterItem {
    public Bitmap bitmap;
    public boolean selected = false;
}

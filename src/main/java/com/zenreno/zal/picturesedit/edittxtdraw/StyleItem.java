/*
 * Holds one grid cell's typeface and whether StyleAdapter marks it selected.
 */
package com.zenreno.zal.picturesedit.edittxtdraw;

import android.graphics.Typeface;

public class StyleItem {
    public boolean selected;
    public Typeface typeface;
}

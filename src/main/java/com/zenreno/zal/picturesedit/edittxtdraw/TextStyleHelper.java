/*
 * Lookup tables for the text panel's styling, all addressed by index. getColorHex maps a colour
 * tab index to a hex string for Color.parseColor, and getIconIds lists the swatch images whose
 * order defines those tab indices. getTypeface loads the font at a given position of the
 * aatEditsFont string array. The colour table covers indices 0 to 25 and the icon list holds 26
 * entries, so every colour tab has a mapping.
 */
package com.zenreno.zal.picturesedit.edittxtdraw;

import android.graphics.Typeface;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.applications.AppContext;

public class TextStyleHelper {

    /**
     * Returns the hex string for an index from 0 to 25; any other index, negatives included, falls
     * through to the initial value, which equals index 0's entry.
     */
    public static String getColorHex(int index) {
        String hexColor = "#FFFFFF";
        if (index == 0) {
            hexColor = "#FFFFFF";
        } else if (1 == index) {
            hexColor = "#000000";
        } else if (2 == index) {
            hexColor = "#af07ba";
        } else if (3 == index) {
            hexColor = "#ff4445";
        } else if (4 == index) {
            hexColor = "#af07ba";
        } else if (5 == index) {
            hexColor = "#ff94c7";
        } else if (6 == index) {
            hexColor = "#ffe850";
        } else if (7 == index) {
            hexColor = "#fffa76";
        } else if (8 == index) {
            hexColor = "#ea610f";
        } else if (9 == index) {
            hexColor = "#ff9727";
        } else if (10 == index) {
            hexColor = "#4733d9";
        } else if (11 == index) {
            hexColor = "#7424d8";
        } else if (12 == index) {
            hexColor = "#4733d9";
        } else if (13 == index) {
            hexColor = "#2C398C";
        } else if (14 == index) {
            hexColor = "#2DCDFF";
        } else if (15 == index) {
            hexColor = "#98E2FF";
        } else if (16 == index) {
            hexColor = "#65FFFB";
        } else if (17 == index) {
            hexColor = "#19AEB1";
        } else if (18 == index) {
            hexColor = "#007976";
        } else if (19 == index) {
            hexColor = "#70FFC4";
        } else if (20 == index) {
            hexColor = "#0FFF47";
        } else if (21 == index) {
            hexColor = "#69FF82";
        } else if (22 == index) {
            hexColor = "#44842E";
        } else if (23 == index) {
            hexColor = "#ff06fc";
        } else if (24 == index) {
            hexColor = "#ff4445";
        } else if (25 == index) {
            hexColor = "#F2BDFF";
        }
        return hexColor;
    }

    /**
     * Builds a fresh array on each call. TextEditPanel creates one colour tab per entry in this
     * order, so a position here must line up with the same index in getColorHex.
     */
    public static int[] getIconIds() {
        return new int[]{
                R.mipmap.icon_txt_photo_kdme,
                R.mipmap.icon_txt_photo_kmb,
                R.mipmap.icon_txt_photo_two,
                R.mipmap.icon_txt_photo_three,
                R.mipmap.icon_txt_photo_four,
                R.mipmap.icon_txt_photo_five,
                R.mipmap.icon_txt_photo_six,
                R.mipmap.icon_txt_photo_seven,
                R.mipmap.icon_txt_photo_nine,

                R.mipmap.icon_txt_photo_nights,
                R.mipmap.icon_txt_photo_ten,
                R.mipmap.icon_txt_photo_elects,
                R.mipmap.icon_txt_photo_kfjke,
                R.mipmap.icon_txt_photo_kdjf,

                R.mipmap.icon_txt_photo_tenfour,
                R.mipmap.icon_txt_photo_tenfive,
                R.mipmap.icon_txt_photo_tensix,
                R.mipmap.icon_txt_photo_tenseven,
                R.mipmap.icon_txt_photo_tennight,
                R.mipmap.icon_txt_photo_kdjfd,

                R.mipmap.icon_txt_photo_kejmd,
                R.mipmap.icon_txt_photo_kmd,
                R.mipmap.icon_txt_photo_kjdsv,
                R.mipmap.icon_txt_photo_zero,
                R.mipmap.icon_txt_photo_one,
                R.mipmap.icon_txt_photo_kmdf,
        };
    }

    /**
     * Reads the font path array from the app context's resources and loads that asset anew on
     * every call; a position outside the array throws ArrayIndexOutOfBoundsException. The panel
     * asks for positions 0 to 9, so the array needs at least ten paths.
     */
    public static Typeface getTypeface(int position) {
        String[] fontPaths = AppContext.getContext().getResources().getStringArray(R.array.aatEditsFont);
        return Typeface.createFromAsset(AppContext.getContext().getAssets(), fontPaths[position]);
    }
}

/*
 * Callback contract that delivers an image path as a string.
 */
package com.zenreno.zal.picturesedit.cropscreen;

public interface ResultCallback {

    void onResult(String imgPath);
}

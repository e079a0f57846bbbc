/*
 * Callback contract with a single method, bottomRecycleRefResh, that takes and returns nothing.
 */
package com.zenreno.zal.picturesedit.wallpaper;

public interface IRecycleBottomRefResh {

    void bottomRecycleRefResh();
}

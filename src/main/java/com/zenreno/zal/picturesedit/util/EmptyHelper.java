/*
 * Offers a method that takes a tag and a message and does nothing with them.
 */
package com.zenreno.zal.picturesedit.util;

public class EmptyHelper {
    public static void doNothing(String TAG, String msg) {
    }
}

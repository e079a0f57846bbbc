/*
 * Empty class with no fields or methods, so it declares nothing.
 */
package com.zenreno.zal.picturesedit.callbacks;

public  class EmptyHolder {
}

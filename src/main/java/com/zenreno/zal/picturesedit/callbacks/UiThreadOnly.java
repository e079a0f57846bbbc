/*
 * Empty interface carrying the @UiThread annotation; it declares no methods.
 */
package com.zenreno.zal.picturesedit.callbacks;

import androidx.annotation.UiThread;

@UiThread
public  interface UiThreadOnly {
}

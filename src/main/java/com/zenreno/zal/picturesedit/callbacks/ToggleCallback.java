/*
 * Reports a boolean toggle change, and a separate reset event.
 */
package com.zenreno.zal.picturesedit.callbacks;

public interface ToggleCallback {

    void onToggle(boolean toggle);

    void onReset();
}

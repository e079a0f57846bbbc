/*
 * Receives the outcome of ConfirmDialog: onConfirm for the OK button, cancel for the cancel
 * button.
 */
package com.zenreno.zal.picturesedit.baseallviews;

public interface ConfirmCallback {
    public void onConfirm();
    public void cancel();
}

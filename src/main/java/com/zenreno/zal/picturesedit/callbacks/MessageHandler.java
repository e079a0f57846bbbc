/*
 * Single-method interface that is handed an Android Message to process.
 */
package com.zenreno.zal.picturesedit.callbacks;

import android.os.Message;

public interface MessageHandler {
    void handleMessage(Message msg);
}

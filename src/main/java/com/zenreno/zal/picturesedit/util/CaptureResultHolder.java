/*
 * Keeps one capture result code in static state shared across the process; it is -1 until a code
 * is set.
 */
package com.zenreno.zal.picturesedit.util;

public class CaptureResultHolder {
    private static int captureResultCode = -1;

    public static void setCaptureResultCode(int code) {
        captureResultCode = code;
    }

    public static int getCaptureResultCode() {
        return captureResultCode;
    }
}

/*
 * Wall-clock helpers returning epoch milliseconds.
 */
package com.zenreno.zal.picturesedit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the device's time zone.
     */
    public static long parseTime(String time) {
        try {
            // A new formatter on each call shares no SimpleDateFormat state between threads;
            // Locale.US keeps parsing independent of the device locale.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            // Unparseable text surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}

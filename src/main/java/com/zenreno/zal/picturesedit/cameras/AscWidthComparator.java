/*
 * Orders camera sizes by width, narrowest first, by subtracting the two widths.
 */
package com.zenreno.zal.picturesedit.cameras;

import android.hardware.Camera;

import java.util.Comparator;

public class AscWidthComparator implements Comparator<Camera.Size> {
    @Override
    public int compare(Camera.Size o1, Camera.Size o2) {
        return o1.width - o2.width;
    }
}

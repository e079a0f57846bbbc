package com.zenreno.zal.picturesedit.cameras;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders camera sizes by width, widest first. Heights are ignored, so equal widths keep their
 * input order under a stable sort.
 */
public class DescWidthComparator implements Comparator<Camera.Size> {

    @Override
    public int compare(Camera.Size o1, Camera.Size o2) {
        return o2.width - o1.width;
    }
}

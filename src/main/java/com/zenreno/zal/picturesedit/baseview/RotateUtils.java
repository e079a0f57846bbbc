/*
 * Rotates a point about a center and writes the result into a PointF the caller supplies, so no
 * point object is allocated.
 */
package com.zenreno.zal.picturesedit.baseview;

import android.graphics.PointF;

public class RotateUtils {
    /**
     * Rotates (lastX, lastY) about the center by the given degrees, writes the result into pointF
     * and returns it. Multiples of 360 copy the point unchanged. For example, 90 degrees about
     * (0,0) turns (1,0) into (0,1).
     */
    public static PointF rotatePoint(PointF pointF, float degrees, float lastX, float lastY, float centerX, float centerY) {
        // Any multiple of 360, negative ones too, skips cos and sin, whose rounding would move the
        // point slightly.
        if (degrees % 360 == 0) {
            pointF.x = lastX;
            pointF.y = lastY;
            return pointF;
        }
        double radians = (float) (degrees * Math.PI / 180.0d);
        double dx = lastX - centerX;
        double dy = lastY - centerY;
        // With y growing downward as on screen, positive degrees turn the point clockwise.
        pointF.x = (float) (Math.cos(radians) * dx - Math.sin(radians) * dy + centerX);
        pointF.y = (float) (dx * Math.sin(radians) + dy * Math.cos(radians) + centerY);
        return pointF;
    }
}

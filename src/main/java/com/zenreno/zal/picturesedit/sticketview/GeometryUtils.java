/*
 * Rotates a point or a rectangle's position about a pivot, and scales a rectangle about its own
 * centre, changing the object passed in. Angles are in degrees, and because Android's y axis
 * points down, a positive angle turns clockwise on screen.
 */
package com.zenreno.zal.picturesedit.sticketview;

import android.graphics.Point;
import android.graphics.RectF;

public class GeometryUtils {

    public static void rotatePoint(
            Point point,
            float centerX,
            float centerY,
            float angle) {

        float sinAngle = (float) Math.sin(Math.toRadians(angle));
        float cosAngle = (float) Math.cos(Math.toRadians(angle));

        float translatePositionX;
        float translatePositionY;
        // This is a 2D rotation about (centerX, centerY). For example, rotating (10, 0) by 90
        // about the origin gives sin 1 and cos 0, so x becomes 0 and y becomes 10. The result is
        // truncated to int when it is stored.
        translatePositionX = (point.x - centerX) * cosAngle + centerX
                - (point.y - centerY) * sinAngle;
        translatePositionY = centerY + (point.y - centerY) * cosAngle
                + (point.x - centerX) * sinAngle;
        point.set((int) translatePositionX, (int) translatePositionY);
    }


    public static void rotateRect(
            RectF rect,
            float centerX,
            float centerY,
            float angle) {

        float rectCenterX = rect.centerX();
        float rectCenterY = rect.centerY();

        float sinAngle = (float) Math.sin(Math.toRadians(angle));
        float cosAngle = (float) Math.cos(Math.toRadians(angle));

        float diffX = rectCenterX - centerX;
        float diffY = rectCenterY - centerY;

        float translatePositionX = centerX + diffX * cosAngle - diffY * sinAngle;
        float translatePositionY = centerY + diffY * cosAngle + diffX * sinAngle;

        // Only the centre is rotated, and the rect is shifted by how far the centre moved. Width,
        // height and axis alignment stay the same.
        rect.offset(
                translatePositionX - rectCenterX,
                translatePositionY - rectCenterY);
    }


    public static void scaleRect(RectF rect, float scale) {
        float oldWidth = rect.width();
        float oldHeight = rect.height();

        float newWidth = scale * oldWidth;
        float newHeight = scale * oldHeight;

        // Half the growth goes to each side so the centre stays put. For example, width 100 at
        // scale 1.5 moves left and right outward by 25 each.
        float diffX = (newWidth - oldWidth) / 2;
        float diffY = (newHeight - oldHeight) / 2;

        rect.left -= diffX;
        rect.top -= diffY;
        rect.right += diffX;
        rect.bottom += diffY;
    }
}

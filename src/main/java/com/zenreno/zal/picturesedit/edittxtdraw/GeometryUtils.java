/*
 * Static helpers that change geometry in place: stretching a Rect downward to make room for
 * another, rotating a Point or a RectF's centre about a pivot by an angle in degrees, and scaling
 * a RectF about its own centre. Each method mutates its first argument and returns nothing, so
 * callers keep using the object they passed.
 */
package com.zenreno.zal.picturesedit.edittxtdraw;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class GeometryUtils {

    /**
     * Grows rect downward by margin plus the larger of other's height and minHeight. If rect is
     * no wider than other, it is widened to other's width. Example: rect (0,0,50,20), other 80x10,
     * margin 4, minHeight 16 gives (0,0,80,40). A null argument leaves rect unchanged.
     */
    public static void expandRect(Rect rect, Rect other, int margin, int minHeight) {
        if (rect != null && other != null) {
            int l = rect.left;
            int t = rect.top;
            int r = rect.right;
            int b = rect.bottom;
            int dy = margin + Math.max(other.height(), minHeight);
            if (rect.width() <= other.width()) {
                r = l + other.width();
            }
            rect.set(l, t, r, b + dy);
        }
    }

    /**
     * Rotates point in place about (centerX, centerY) by angle degrees; with screen y growing
     * downward, positive angles turn clockwise. The int cast truncates toward zero. Example:
     * (10,0) about (0,0) by 90 gives s=1, c≈0, so x≈0 and y=10, giving (0,10).
     */
    public static void rotatePoint(Point point, float centerX, float centerY, float angle) {
        float s = (float) Math.sin(Math.toRadians(angle));
        float c = (float) Math.cos(Math.toRadians(angle));
        float rotatedX = (point.x - centerX) * c + centerX - (point.y - centerY) * s;
        float rotatedY = centerY + (point.y - centerY) * c + (point.x - centerX) * s;
        point.set((int) rotatedX, (int) rotatedY);
    }

    /**
     * Moves rect so that its centre turns about the pivot by angle degrees, using the same formula
     * as rotatePoint; width and height are kept and the rect stays axis-aligned.
     */
    public static void rotateRect(RectF rect, float centerX, float centerY, float angle) {
        float initialCenterX = rect.centerX();
        float initialCenterY = rect.centerY();
        float s = (float) Math.sin(Math.toRadians(angle));
        float c = (float) Math.cos(Math.toRadians(angle));
        float finalCenterX = centerX + (initialCenterX - centerX) * c - (initialCenterY - centerY) * s;
        float finalCenterY = centerY + (initialCenterY - centerY) * c + (initialCenterX - centerX) * s;
        rect.offset(finalCenterX - initialCenterX, finalCenterY - initialCenterY);
    }

    /**
     * Grows or shrinks rect about its centre by ratio. Example: (0,0,10,20) with ratio 2 gives
     * increments 5 and 10, so the result is (-5,-10,15,30); ratio 1 leaves it unchanged.
     */
    public static void scaleRect(RectF rect, float ratio) {

        float width = rect.width();
        float height = rect.height();
        float widthIncrement = (ratio * width - width) / 2;
        float heightIncrement = (ratio * height - height) / 2;
        rect.left = rect.left - widthIncrement;
        rect.top = rect.top - heightIncrement;
        rect.right = rect.right + widthIncrement;
        rect.bottom = rect.bottom + heightIncrement;

    }


}

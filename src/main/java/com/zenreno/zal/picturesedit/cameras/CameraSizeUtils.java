/*
 * Picks a camera preview size for a target picture size by nearest height. It looks first among
 * sizes whose ratio is within 0.05 of the target's, then among all sizes.
 */
package com.zenreno.zal.picturesedit.cameras;

import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

public class CameraSizeUtils {


    /**
     * 从支持的预览尺寸中（按宽度升序排列）选择与图片比例相近且高度最接近的尺寸，
     * 没有比例相符的则选择高度最接近的尺寸
     *
     * @param parameters  相机参数
     * @param pictureSize 目标尺寸
     * @param maxHeight   已有候选尺寸后允许的最大高度
     * @return 预览尺寸，参数为空时返回null
     */
    public static Camera.Size chooseOptimalSize(Camera.Parameters parameters, Camera.Size pictureSize, int maxHeight) {
        if (parameters == null || pictureSize == null) {
            return null;
        }
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        // Sorting the list in place, narrowest first, is what lets the maxHeight check end the
        // scan.
        Collections.sort(sizeList, new AscWidthComparator());
        Camera.Size bestSize = null;

        final double ASPECT_TOLERANCE = 0.05;
        double targetRatio = (double) pictureSize.width / pictureSize.height;

        if (sizeList == null) return null;
        double minDiff = Double.MAX_VALUE;
        //选择比例相符且高度最接近的尺寸
        for (Camera.Size s : sizeList) {
            if (Math.abs((double) s.width / s.height - targetRatio) > ASPECT_TOLERANCE)
                continue;

            // The first ratio match is always kept, even if it is taller than maxHeight; after
            // that, the first taller match stops the loop. For 4000x3000 with maxHeight 1080,
            // 640x480, 1280x960 and 1440x1080 win in turn, 1920x1080 fails the ratio check, and
            // 2048x1536 breaks the loop, giving 1440x1080.
            if (bestSize != null && s.height > maxHeight) {
                break;
            }
            if (Math.abs(s.height - pictureSize.height) < minDiff) {
                minDiff = Math.abs(s.height - pictureSize.height);
                bestSize = s;
            }
        }

        //没找到比例相符的则找高度最接近的尺寸
        if (bestSize == null) {
            minDiff = Double.MAX_VALUE;

            // Strict less-than keeps the narrowest of several equally near heights.
            for (Camera.Size size : sizeList) {
                if (Math.abs(size.height - pictureSize.height) < minDiff) {
                    bestSize = size;
                    minDiff = Math.abs(size.height - pictureSize.height);
                }
            }
        }
        return bestSize;

    }


}

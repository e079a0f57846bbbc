/*
 * Sizes a GL surface so its content keeps a chosen width-to-height ratio inside the space the
 * parent offers. setAspectRatio stores the ratio and asks for a new layout. onMeasure then fits
 * the largest box of that ratio into the offered size and records it in surfaceWidth and
 * surfaceHeight, which the two getters return. Until both ratio parts are non-zero, the view takes
 * the full width and the offered height minus 50.
 */
package com.zenreno.zal.picturesedit.cameras;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class AutoFitGLSurfaceView extends GLSurfaceView {

    protected int aspectWidth = 0;
    protected int aspectHeight = 0;
    /**
     * Last size chosen by onMeasure; both stay zero until the first measure pass.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    public AutoFitGLSurfaceView(Context context) {
        super(context);
    }

    public AutoFitGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSurfaceViewHeight() {
        return surfaceHeight;
    }

    public int getSurfaceViewWidth() {
        return surfaceWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 按设置的宽高比例缩放SurfaceView，使显示画面不失真；未设置比例时高度减去50
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        surfaceHeight = height;
        surfaceWidth = width;
        // Zero in either part means no ratio is set, since setAspectRatio accepts zero.
        if (0 == aspectWidth || 0 == aspectHeight) {
            surfaceHeight = height - 50;
            setMeasuredDimension(surfaceWidth, surfaceHeight);
        } else {
            if (aspectWidth > aspectHeight) {
                // When the width is too narrow for the full height, the width is kept and the
                // height shrinks: offering 1080x1920 with ratio 4:3 compares 1080 with 2560 and
                // measures 1080x810.
                if (width < height * aspectWidth / aspectHeight) {
                    //实际缩放比例 缩放后的高度（此种情况一定是小于控件的高度的）
                    surfaceHeight = width * aspectHeight / aspectWidth;
                    setMeasuredDimension(width, surfaceHeight);
                } else {
                    //实际缩放比例 缩放后的宽度
                    surfaceWidth = height * aspectWidth / aspectHeight;
                    setMeasuredDimension(surfaceWidth, height);
                }
            } else {
                if (width < height * aspectWidth / aspectHeight) {
                    //实际缩放比例 缩放后的高度
                    surfaceHeight = width * aspectHeight / aspectWidth;
                    setMeasuredDimension(width, surfaceHeight);
                } else {
                    // 缩放后的宽度（此种情况一定是小于控件的宽度的）
                    surfaceWidth = height * aspectWidth / aspectHeight;
                    setMeasuredDimension(surfaceWidth, height);
                }
            }
        }
    }

    /**
     * 手动设置宽高的比例
     *
     * @param width  总宽度
     * @param height 总高度
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

}

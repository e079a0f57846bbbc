/*
 * Draws an ImageView with its four corners cut round. Each frame the normal image is drawn into an
 * offscreen bitmap, the four corner pieces outside quarter ellipses are erased with clearPaint,
 * and the result is copied to the real canvas. The radii come from the roundWidth and roundHeight
 * attributes or default to 20 dp; the setters take pixels.
 */
package com.zenreno.zal.picturesedit.baseallviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.zenreno.zal.picturesedit.R;

@SuppressLint("AppCompatCustomView")
public class ImageRoundView extends ImageView {
    private int  roundHeight = 20; // 圆角高度默认值
    private int  roundWidth = 20; // 圆角宽度默认值
    private Paint clearPaint; // 用于抠取图片的画笔
    private Paint bitmapPaint; // 用于绘制最终图片的画笔

    public ImageRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing into an offscreen ARGB_8888 bitmap gives the DST_OUT corners an alpha channel to
        // clear. A new bitmap is made every frame and recycled after the copy. createBitmap throws
        // if the view's width or height is zero.
        Bitmap saveBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(saveBitmap);
        super.draw(offscreenCanvas);
        // The corners are erased after the content is drawn; erasing them first would leave
        // nothing to clear.
        drawTopLeftCorner(offscreenCanvas);
        drawBottomLeftCorner(offscreenCanvas);
        drawTopRightCorner(offscreenCanvas);
        drawBottomRightCorner(offscreenCanvas);
        // bitmapPaint uses the default mode, so the copy is a plain source-over draw.
        canvas.drawBitmap(saveBitmap, 0, 0, bitmapPaint);
        saveBitmap.recycle();
    }

    /**
     * 画左下角的圆角
     *
     * @param canvas
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        // Each corner path is the corner square minus a quarter ellipse. The arc's box is twice
        // the radius, for example 40×40 for radius 20.
        Path path = new Path();
        path.moveTo(0, getHeight() - roundHeight);
        path.lineTo(0, getHeight());
        path.lineTo(roundWidth, getHeight());
        path.arcTo(new RectF(0, getHeight() - roundHeight * 2, roundWidth * 2,
                getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    /**
     * 画左上角的圆角
     *
     * @param canvas
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, roundHeight);
        path.lineTo(0, 0);
        path.lineTo(roundWidth, 0);
        // The arc starts at its top point, where the line ends, and sweeps back 90 degrees to the
        // left side. The piece left is the corner square minus the quarter ellipse.
        path.arcTo(new RectF(0, 0, roundWidth* 2, roundHeight* 2), -90, -90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    /**
     * 画右下角的圆角
     *
     * @param canvas
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - roundWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - roundHeight);
        // The arc runs from the right-side point to the bottom point, 0 to 90 degrees.
        path.arcTo(new RectF(getWidth() - roundWidth* 2,
                getHeight() - roundHeight* 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    /**
     * 画右上角的圆角
     *
     * @param canvas
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), roundHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundWidth, 0);
        // The arc runs from the top point at -90 degrees to the right-side point at 0 degrees.
        path.arcTo(new RectF(getWidth() - roundWidth* 2, 0, getWidth(), 0
                + roundHeight* 2), -90, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    /**
     * 初始化属性
     *
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.ImageRoundView);
             // typedArray是从自定义属性得到的属性数组通过下标取得某一项属性值
            // Unset attributes keep the defaults, which are in dp as in the branch below.
            float density = context.getResources().getDisplayMetrics().density;
            // Attribute values already arrive in pixels; only the fallback is scaled, so 20 at
            // density 3 gives 60.
            roundWidth = typedArray.getDimensionPixelSize(R.styleable.ImageRoundView_roundWidth, (int) (roundWidth * density));
            roundHeight = typedArray.getDimensionPixelSize(R.styleable.ImageRoundView_roundHeight, (int) (roundHeight * density));
            typedArray.recycle();
        } else { // dp转像素
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The compound assignment truncates to int: 20 at density 2.625 gives 52.
            roundWidth *= displayMetrics.density;
            roundHeight *= displayMetrics.density;
        }

        // 初始化抠图画笔
        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE); // 抠图颜色没有限制，不透明即可
        clearPaint.setAntiAlias(true);
        // DST_OUT 模式会擦除画过的区域
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // 初始化绘制画笔
        bitmapPaint = new Paint();
        // No transfer mode, so the offscreen result is drawn over whatever lies behind the view.
        bitmapPaint.setXfermode(null);
    }

    /**
     * The setters do not invalidate, so a new radius shows only on the next draw.
     */
    public void setRoundHeight(int roundHeight) {
        // Taken in pixels, with no dp conversion.
        this.roundHeight = roundHeight;
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
    }

}

/*
 * Adds touch handling to an image edit view: pinch zoom, stepped double-tap zoom, fling and drag
 * panning, and tap listeners. onTouchEvent feeds every event to the scale detector and, when no
 * pinch is running, to the gesture detector, whose GestureListener routes scrolls and flings to
 * handleScroll and handleFling. The same method also drags the image by resetting userMatrix to
 * its state at the press and translating it by the finger's total offset. A pinch may zoom below
 * the minimum, and onZoomEnd or the lift check pulls the scale back. The detectors are built in
 * init, and zoomStep is set each time a drawable is installed.
 */
package com.zenreno.zal.picturesedit.baseallviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

public class MyAutoImageEditViewForEdit extends AutoImageEditView {

    /**
     * 包装伸缩手势
     */
    protected ScaleGestureDetector scaleDetector;

    /**
     * 包装双击手势
     */
    protected GestureDetector gestureDetector;

    /**
     * 线滑动
     */
    private OnFlingListener flingListener;

    /**
     * 双击监听
     */
    private OnDoubleTapListener doubleTapListener;

    /**
     * 单击监听
     */
    private OnSingleTapListener singleTapListener;


    /**
     * 双击放大时分几步到达最大缩放值
     */
    private int zoomSteps = 6;

    /**
     * 每步缩放量
     */
    protected float zoomStep;

    /**
     * 双击缩放的方向
     */
    protected int zoomDirection;

    /**
     * 是否支持双击缩放
     */
    protected boolean doubleTapEnabled = true;

    /**
     * 是否支持双指缩放
     */
    protected boolean scaleEnabled = true;

    /**
     * 图片滚动否
     */
    protected boolean scrollEnabled = true;

    /**
     * 是否为滤镜视图
     */
    private boolean filterMode = false;


    protected GestureDetector.OnGestureListener gestureListener;
    protected ScaleGestureDetector.OnScaleGestureListener scaleListener;

    Matrix savedMatrix = new Matrix();
    // 按下时的位置
    PointF lastTouchPoint = new PointF();
    boolean dragging;

    /**
     * 是否响应触摸操作
     */
    private boolean touchEnabled = true;

    public MyAutoImageEditViewForEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Alternates double-tap zoom between zooming in and resetting. When zoomDirection is 1, it
     * steps in, or, if the step would pass maxScale, returns maxScale and flips the direction to
     * -1. Any other direction flips back to 1 and returns scale 1. Example with maxScale 3:
     * zoomStep is 0.5, and at scale 1 the test 1 + 6 × 0.5 = 4 exceeds 3, so the tap returns 3 and
     * the next tap returns 1.
     */
    protected float nextZoomScale(float curScale, float maxScale) {
        if(zoomDirection == 1) {
            if(curScale + zoomSteps * zoomStep <= maxScale) {
                return curScale + zoomStep / zoomSteps;
            } else {
                zoomDirection = -1;
                return maxScale;
            }
        } else{
            zoomDirection = 1;
            return 1;
        }
    }

    /**
     * 线滑动时候的控制
     */
    public boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(!scrollEnabled) return false;
        // The fling listener hears every fling while scrolling is on, before the multi-touch,
        // pinch and scale-1 checks can reject it.
        if(flingListener != null) flingListener.onFling(e1,e2,velocityX,velocityY);
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;
        if(scaleDetector.isInProgress()) return false;
        if(getScale() == 1f) return false;

        //初始移动偏移点
        float totalDx = (e2.getX() - e1.getX())/2;
        float totalDy = (e2.getY() - e1.getY())/2;

        // Only a speed over 800 on either axis triggers the move, and the move covers half the
        // finger's travel rather than a velocity-based distance: from x 100 to x 500, the image
        // scrolls 200 over 300 ms.
        if( Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800 ) {
            userInteracted = true;
            scrollByAnimated(totalDx, totalDy, 300.0);
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * 滑动时平移图片
     */
    public boolean handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(!scrollEnabled) return false;
        if ( e1 == null || e2 == null) return false;
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;
        if(scaleDetector.isInProgress()) return false;
        // At scale 1 the image is not panned, so a scroll there is left unconsumed.
        if(getScale() == 1f) return false;

        userInteracted = true;
        // distanceX and distanceY are previous minus current position, so they are negated to move
        // the image with the finger.
        panBy(-distanceX, -distanceY);
        invalidate();
        return true;
    }

    @Override
    protected void setImageDrawableInternal(Drawable drawable, Matrix initialMatrix, float minZoom, float maxZoom) {
        super.setImageDrawableInternal(drawable, initialMatrix, minZoom, maxZoom);
        // Recomputed for each new drawable because the maximum scale can change with it; for
        // example, a maximum of 3 over 6 steps gives 0.5.
        zoomStep = getMaxScale() / zoomSteps;
    }

    @Override
    protected void init() {
        super.init();
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        int touchSlop = configuration.getScaledTouchSlop();

        gestureListener = getGestureListener();
        scaleListener = getScaleListener();

        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
        zoomDirection = 1;
    }

    @Override
    protected void onZoomEnd(float targetScale) {
        // Snaps back in 50 ms only when the scale is below the minimum; scales at or above it are
        // left as they are.
        if(targetScale < getMinScale()) zoomToAnimated(getMinScale(), 50);
    }

    protected GestureDetector.OnGestureListener getGestureListener() {
        return new GestureListener();
    }

    protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new ScaleListener();
    }

    public boolean getDoubleTapEnabled() {
        return doubleTapEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        // The scale detector sees every event so it can track pointers, while the gesture detector
        // is skipped during a pinch so scrolls and flings do not fight the zoom.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //设置初始化照片位置
                savedMatrix.set(userMatrix);
                lastTouchPoint.set(event.getX(), event.getY());
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //当屏幕上已经有触点按下的状态的时候，再有触点按下将会触发这个事件
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE :
                // Same rules as handleScroll: no panning with scrolling off or at scale 1.
                if (dragging && scrollEnabled && getScale() != 1f) {
                    //根据按下时的位置和当前位置的距离，对图片进行相应的移动
                    //如果有多个手指同时操作屏幕，那么只会监听一个手指，这样是为了与多指触控区分开来
                    userMatrix.set(savedMatrix);
                    // The offset is measured from the press point and applied to the matrix saved
                    // at the press, so each move replaces the last translation rather than adding
                    // to it.
                    userMatrix.postTranslate(event.getX() - lastTouchPoint.x, event.getY() - lastTouchPoint.y);
                    setImageMatrix(getImageViewMatrix());
                }
                break;
            case MotionEvent.ACTION_UP :
                //单指离开屏幕的时候会触发
                if (dragging) {
                    dragging = false;
                    // After a drag, a scale below the minimum is pulled back and the image is
                    // recentred on both axes. After a pinch, dragging is false, so only the
                    // min-scale check runs, with a slower 500 ms animation.
                    onZoomEnd(getScale());
                    center(true,true);

                } else if (getScale() < getMinScale()) {
                    zoomToAnimated(getMinScale(),500);
                }
                break;
        }

        // Always true while touch is enabled, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 是否支持双击放大
     */
    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    public void setDoubleTapListener(OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    /**
     * Selects which bitmap path setImageBitmap takes.
     */
    public void setFilterView(boolean isFilterVis) {
        this.filterMode = isFilterVis;

    }

    public void setFlingListener(OnFlingListener listener) {
        flingListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Filter views go through setImageBitmapFilter. Both paths pass no initial matrix and
        // ZOOM_INVALID for both zoom limits.
        if (filterMode){
            setImageBitmapFilter(bm,null,ZOOM_INVALID,ZOOM_INVALID);
        }else{
            setImageBitmap(bm,null,ZOOM_INVALID,ZOOM_INVALID);
        }
    }

    /**
     * 是否响应触摸操作
     */
    public void setIndexImageMoveStatus(boolean setMoveStatus) {
        this.touchEnabled = setMoveStatus;
    }

    /**
     * 设置能否伸缩
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
        // Turning pinch zoom on or off switches double-tap zoom the same way.
        setDoubleTapEnabled(enabled);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }


    public void setSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    public interface OnFlingListener   {
        public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    public interface OnSingleTapListener {
        public void onSingleTap();
    }

    public interface OnDoubleTapListener {
        public void onDoubleTap();
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener   {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if(doubleTapEnabled){
                userInteracted = true;
                float scale = getScale();
                float targetScale = scale;
                // Below scale 1, a double tap restores 1. Otherwise nextZoomScale picks the next
                // step, clamped to the view's limits, and the zoom centres on the tap point over
                // 500 ms.
                if (scale < 1.0f){
                    targetScale = 1.0f;
                    zoomToPointAnimated(targetScale, e.getX(), e.getY(), 500.0f);
                }else {
                    targetScale = nextZoomScale(scale, getMaxScale());
                    targetScale = Math.min(getMaxScale(), Math.max(targetScale, getMinScale()));
                    zoomToPointAnimated(targetScale, e.getX(), e.getY(), 500.0f);
                }

                invalidate();
            }
            // The listener is told of every double tap, even when double-tap zoom is off.
            if (doubleTapListener!=null){
                doubleTapListener.onDoubleTap();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return handleFling(e1, e2, velocityX, velocityY);
        }


        @Override
        public void onLongPress(MotionEvent e) {
            // Long clicks are suppressed while a pinch is running.
            if(isLongClickable()) {
                if(!scaleDetector.isInProgress()) {
                    setPressed(true);
                    performLongClick();
                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  float distanceY) {
            return handleScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (singleTapListener!=null){
                singleTapListener.onSingleTap();
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * 双指缩放监听
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener   {
        /**
         * Becomes true on the first onScale call, which only arms it and zooms nothing.
         */
        protected boolean scaleStarted = false;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float imageScaleDiff = detector.getCurrentSpan() - detector.getPreviousSpan();
            float targetScale = getScale() * detector.getScaleFactor();
            if (scaleEnabled) {//是否可以缩放
                // An unchanged span means the fingers did not spread or close, so no zoom happens.
                if (scaleStarted && imageScaleDiff != 0) {
                    userInteracted = true;
                    // The lower bound is 0.1 below the minimum so a pinch can overshoot, and
                    // onZoomEnd or the touch-up check animates it back. Example: with minimum 1,
                    // current 1.05 and factor 0.9, the target is 0.945, which is kept because it
                    // is above 0.9.
                    targetScale = Math.min(getMaxScale(), Math.max(targetScale, getMinScale() - 0.1f));
                    zoomToPoint(targetScale, detector.getFocusX(), detector.getFocusY());
                    // Resets the double-tap direction so the next double tap zooms in again.
                    zoomDirection = 1;
                    invalidate();
                    return true;
                } else if (!scaleStarted) {
                    scaleStarted = true;
                }
            }
            // Returning true makes the detector take the current span as the previous one, so each
            // scale factor covers one event only.
            return true;
        }
    }
}

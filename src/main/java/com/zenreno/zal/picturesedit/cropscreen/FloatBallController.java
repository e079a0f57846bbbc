/*
 * Shows a draggable floating ball and a bottom delete strip as overlay windows, and drives screen
 * captures from them. Each move adds its delta to the ball's layout params, and a release snaps
 * the ball to the nearer side edge. A long press turns on delete mode, and releasing inside the
 * zone stops the capture service. A plain tap hides the ball, starts a capture and processes it
 * 300 ms later, and the capturer's listener shows the ball again with a result toast. The
 * constructor builds the views and capturer, but showFloatBall must add the ball, and
 * showDeleteView must run before any drag in delete mode, since the zone test reads deleteParams.
 */
package com.zenreno.zal.picturesedit.cropscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.ServiceForScreenCapture;
import com.zenreno.zal.picturesedit.screen.FloatBall;
import com.zenreno.zal.picturesedit.screen.ScreenCapturer;
import com.zenreno.zal.picturesedit.util.DisplayUtils;
import com.zenreno.zal.picturesedit.util.ToastUtils;

public class FloatBallController {
    /**
     * Built with no arguments, so it posts to the Looper of the thread that constructs the
     * controller; it only delays the processImage step of a tap.
     */
    private Handler handler = new Handler();
    private FloatBall ballView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams ballParams; // 球布局参数

    /**
     * Taken from the same WINDOW_SERVICE as windowManager; it adds and removes the delete strip.
     */
    private WindowManager deleteWindowManager;
    private BottomDeleteView deleteView;
    private WindowManager.LayoutParams deleteParams; // 删除布局参数
    /**
     * Created in initCapturer and set to null in release; the tap runnables check for null, so
     * work queued before release does nothing.
     */
    private ScreenCapturer capturer;
    /**
     * True from press until release; the long-press listener passes it to deleteView.setShowing,
     * so the strip is shown only while a touch is in progress.
     */
    private boolean dragged;
    /**
     * Turned on by a long press and turned off on every release; while it is off, moves never mark
     * the delete zone.
     */
    private boolean deleteMode = false;
    private boolean inDeleteZone=false;//在删除区域

    private Context context;

    /**
     * Builds the views and capturer but adds no window; nothing appears until showFloatBall runs.
     */
    public FloatBallController(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Width of the default display at call time, used to snap the ball to an edge and to place it
     * at the right edge.
     */
    private int getScreenWidth() {
        Point screenSize = new Point();   // 屏幕尺寸
        windowManager.getDefaultDisplay().getSize(screenSize);

        return screenSize.x;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        deleteWindowManager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ballView = new FloatBall(context);
        deleteView=new BottomDeleteView(context);

        // lastX/lastY hold the previous event for step-by-step moves. downX/downY keep the press
        // point for measuring the whole slide on release.
        View.OnTouchListener ballOnTouchListener = new View.OnTouchListener() {
            float lastX, lastY;
            float downX,downY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The action is not masked, so pointer actions from extra fingers match no case
                // and fall through to return false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastX = event.getRawX();
                        lastY = event.getRawY();

                        downX=event.getRawX();
                        downY=event.getRawY();
                        // Clears any zone flag left from an earlier gesture, so a press on its own
                        // never stops the service.
                        inDeleteZone=false;

                        dragged=true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        // 计算手指移动了多少
                        dragged=true;
                        // Deltas come from the previous event, not from the press, so each move
                        // adds only new distance; raw x 100 then 130 shifts the ball 30 px right.
                        float dx = event.getRawX() - lastX;
                        float dy = event.getRawY() - lastY;

                        // 移动到新位置
                        ballParams.x += dx;
                        // The += narrows the float sum back to int and drops the fraction on each
                        // move, e.g. y 200 plus dy 2.7 gives 202.
                        ballParams.y += dy;

                        // 更新悬浮球控件位置
                        ballView.setDragState();
                        // Needs the ball already added by showFloatBall; ballParams is null before
                        // that.
                        windowManager.updateViewLayout(ballView, ballParams);

                        // 记录当前坐标作为下一次计算的上一次移动的位置坐标
                        lastX = event.getRawX();
                        lastY = event.getRawY();

                        // The delete zone is only tracked after a long press has switched on
                        // delete mode.
                        // The ball's y is measured from the screen's vertical centre (gravity START);
                        // the zone's top lies its height above the bottom.
                        if (deleteMode) {
                            // With screen height 2000, a strip 300 high and a ball 100 high, the
                            // ball counts as inside once y + 50 >= 700, that is y >= 650 (integer
                            // division).
                            inDeleteZone = ballParams.y + ballParams.height / 2 >= DisplayUtils.getScreenHeight(context) / 2 - deleteParams.height;
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        // The strip is hidden and both flags are reset before the zone check, so
                        // every release ends delete mode.
                        if (deleteWindowManager!=null && deleteView!=null){
                            deleteView.setShowing(false);
                            dragged=false;
                            deleteMode=false;

                        }

                        // A release in the zone stops the capture service and consumes the event,
                        // so the edge snap and the click are skipped.
                        if (inDeleteZone) {
                            Intent serviceIntent = new Intent(context,ServiceForScreenCapture.class);
                            context.stopService(serviceIntent);
                            inDeleteZone=false;
                            return  true;
                        }

                        // The ball snaps to the half of the screen where the finger left it: on a
                        // 1080 px screen, raw x 400 gives x 0, and raw x 700 gives 1080 minus the
                        // ball width.
                        ballParams.x = event.getRawX() < getScreenWidth() / 2 ? 0 : getScreenWidth() - ballView.width;
                        ballView.setDragState();
                        windowManager.updateViewLayout(ballView, ballParams);

                        // Distance is measured from the press point, not the last move, so a
                        // finger that wanders and comes back still counts as a tap.
                        float slideX=Math.abs(event.getRawX()-downX);
                        float slideY=Math.abs(event.getRawY()-downY);

                        // If the finger moved 6 px or less on both axes from the press point, the
                        // event is not consumed, so the click listener can still fire.
                        if (slideX<=6 && slideY<=6)
                            return false;

                        return true;
                }

                return false;
            }

        };

        View.OnClickListener ballOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ball is hidden first, and the capture is posted to the ball's queue, so it
                // runs only after this click handler returns.
                ballView.setVisibility(View.GONE);
                ballView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (capturer == null) return;
                        capturer.startCapture();

                        // processImage follows startCapture by 300 ms on the handler's thread; the
                        // null check covers a release within that delay.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (capturer == null) return;
                                capturer.processImage();
                            }
                        }, 300);
                    }
                });

            }
        };

        ballView.setOnTouchListener(ballOnTouchListener);
        ballView.setOnClickListener(ballOnClickListener);
        ballView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press; the strip shows only if a touch is still
                // in progress.
                deleteMode = true;
                deleteView.setShowing(dragged);
                return true;
            }
        });

        initCapturer();
    }

    /**
     * Does nothing once release has cleared the capturer.
     */
    public void saveCapture(String screenshotPath) {
        if (capturer != null) {
            capturer.saveScreenshot(screenshotPath);
        }
    }

    /**
     * Removes both windows and frees the capturer; an exception from any step is printed, and the
     * steps after it do not run.
     */
    public void release() {

        try {
            if (windowManager != null && ballView != null) {
                windowManager.removeViewImmediate(ballView);
            }

            if (deleteWindowManager!=null && deleteView!=null)
            {
                deleteWindowManager.removeViewImmediate(deleteView);
            }

            if (capturer != null) {
                capturer.release();
                capturer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses an existing capturer but always replaces its listener; after release it builds a new
     * capturer.
     */
    public void initCapturer() {
        if (capturer == null) {
            capturer = new ScreenCapturer(context);
        }
        capturer.setListener(new ScreenCapturer.CaptureListener() {
            @Override
            public void onCaptured(boolean success, String imagePath) {
                // This undoes the hiding done by a tap, whether the save succeeded or failed.
                ballView.setVisibility(View.VISIBLE);
                ToastUtils.showToastResId(success ? R.string.image_save_success : R.string.image_save_fail);
            }
        });

    }

    /**
     * The params are built on the first call only, but every call adds the view, so it must not
     * already be attached.
     */
    public void showDeleteView() {
        if (deleteParams == null) {
            deleteParams = new WindowManager.LayoutParams();
            deleteParams.width = DisplayUtils.getScreenWidth(context);
            // The height is the view's height minus the status bar height.
            deleteParams.height = deleteView.height - DisplayUtils.getStatusBarHeight(context);
            deleteParams.gravity = Gravity.BOTTOM;
            // NOT_TOUCHABLE passes touches through the strip to the windows beneath it.
            deleteParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            deleteParams.format = PixelFormat.RGBA_8888;

            // TYPE_APPLICATION_OVERLAY is used from Android O and TYPE_SYSTEM_ALERT before it;
            // both need the draw-over-other-apps permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deleteParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                deleteParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            deleteParams.x = getScreenWidth() - ballView.width;
        }

        deleteWindowManager.addView(deleteView,deleteParams);
    }

    /**
     * The params are built once and kept after release, so showing the ball again puts it back
     * where it was left.
     */
    public void showFloatBall() {
        if (ballParams == null) {
            ballParams = new WindowManager.LayoutParams();
            ballParams.width = ballView.width;
            ballParams.height = ballView.height - DisplayUtils.getStatusBarHeight(context);
            ballParams.gravity = Gravity.START;
            // NOT_TOUCH_MODAL lets touches outside the ball reach other windows, and NOT_FOCUSABLE
            // keeps key input away from the ball.
            ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            ballParams.format = PixelFormat.RGBA_8888;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ballParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                ballParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            // The ball starts docked at the right edge.
            ballParams.x = getScreenWidth() - ballView.width;
            ballView.setDragState();
        }
        windowManager.addView(ballView, ballParams);
    }
}

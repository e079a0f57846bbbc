/*
 * Shows the camera preview through a GL renderer and drives camera setup on a background thread.
 * Setup is a message chain on CameraHandler's looper: 1001 registers the frame listener and opens
 * the camera, 1002 chooses and applies the preview size, and 1003 starts the preview. Each step
 * therefore runs after the previous one on the same thread. New camera frames trigger
 * requestRender, because the view draws only on request. onPause and release clear pending
 * messages and release the camera through the shared CameraController.
 */
package com.zenreno.zal.picturesedit.cameras;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.zenreno.zal.picturesedit.callbacks.BitmapCallback;
import com.zenreno.zal.picturesedit.callbacks.MessageHandler;
import com.zenreno.zal.picturesedit.tools.filters.FilterManager;

public class CameraSurfaceView extends AutoFitGLSurfaceView implements MessageHandler, SurfaceTexture.OnFrameAvailableListener {

    private CameraRenderer renderer;
    private HandlerThread handlerThread;
    private CameraHandler handler;

    public CameraSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        setEGLContextClientVersion(2);
        // The handler's looper lives on this thread, so every message and post below runs off the
        // UI thread.
        handlerThread = new HandlerThread("CameraHandlerThread");
        handlerThread.start();
        handler = new CameraHandler(handlerThread.getLooper(), this);
        renderer = new CameraRenderer(context.getApplicationContext(), handler);
        setRenderer(renderer);
        // In this mode nothing is drawn until onFrameAvailable calls requestRender.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }


    public void applyFilter(FilterManager.FilterType type, int index) {
        renderer.setFilter(type, index);
    }


    public void setFlipped(boolean front) {
        renderer.setFlipped(front);
    }

    public void takePicture(BitmapCallback listener) {
        CameraController.getInstance().takePicture(listener);
    }


    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Quitting the looper ends the setup chain; the camera is then released directly.
        if (handlerThread != null && !handlerThread.isInterrupted()) {
            try {
                handlerThread.quit();
                handlerThread.interrupt();
                CameraController.getInstance().releaseCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Expects arg1 as the camera id, arg2 as the largest preview height and obj as the
            // SurfaceTexture. A null texture ends the chain.
            case 1001:
                //初始化相机参数
                int cameraId = msg.arg1;
                int maxPreviewHeight = msg.arg2;
                SurfaceTexture st = (SurfaceTexture) msg.obj;
                if (st == null) {
                    return;
                }
                // The listener is registered before the camera opens, so the first frame already
                // triggers a render.
                st.setOnFrameAvailableListener(CameraSurfaceView.this);
                // Posting lets the open run as a later task on the same thread; 1002 is sent only
                // after openCamera returns and carries the id and height on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CameraController.getInstance().openCamera(st, getContext().getApplicationContext(), cameraId);
                        handler.sendMessage(handler.obtainMessage(1002, cameraId, maxPreviewHeight));
                    }
                });
                break;
            case 1002:
                //选择并设置预览大小
                int maxHeight = msg.arg2;
                // With null parameters or a null picture size this yields null; the null still
                // goes to setPreviewSize, and the renderer is not told a size.
                Camera.Size preSize = CameraSizeUtils.chooseOptimalSize(
                        CameraController.getInstance().getParameters(), CameraController.getInstance().pictureSize, maxHeight);
                CameraController.getInstance().setPreviewSize(preSize);
                if (preSize != null) {
                    // Passes the size with its width and height swapped.
                    renderer.setPreviewSize(preSize.height, preSize.width);
                }
                handler.sendEmptyMessage(1003);
                break;
            case 1003:
                //开启预览
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CameraController.getInstance().startPreview();
                    }
                });
                break;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }


    @Override
    public void onPause() {
        // Dropping pending steps first keeps a queued open or preview start from running after the
        // camera is released.
        handler.removeCallbacksAndMessages(null);
        CameraController.getInstance().releaseCamera();
        // queueEvent runs the renderer release on the GL thread, and it is queued before
        // super.onPause pauses that thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.release();
            }
        });
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Forwards every message from its looper to the listener, here the surface view, so the setup
     * switch runs on that looper's thread.
     */
    public static class CameraHandler extends Handler {

        private MessageHandler listener;

        public CameraHandler(Looper looper, MessageHandler listener) {
            super(looper);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            listener.handleMessage(msg);
        }
    }


}

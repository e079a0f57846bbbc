/*
 * Keeps the app's single Camera behind a lazily created singleton whose public camera methods lock
 * on it, so calls from different threads do not interleave. openCamera comes first, then
 * setPreviewSize and startPreview. takePicture, the flash methods and getParameters work on
 * whatever camera is open and do nothing when none is. releaseCamera stops and frees the camera,
 * and openCamera calls it itself before reopening. The flash setters share one private method that
 * copies the parameters, changes the mode and writes them back.
 */
package com.zenreno.zal.picturesedit.cameras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.zenreno.zal.picturesedit.callbacks.BitmapCallback;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The one camera of the app (android.hardware.Camera): opened on the camera thread with the
 * preview texture, it takes the stills and holds the flash mode.
 */
public class CameraController {

    /**
     * Created on the first getInstance call and never cleared.
     */
    private static CameraController instance;

    private Camera camera;

    /**
     * Set only after Camera.open succeeds, so takePicture reopens the last camera that actually
     * opened, or the back camera before any did.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * The largest picture size of the open camera; the preview size is chosen to match its ratio.
     */
    public Camera.Size pictureSize;

    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    /**
     * Opens the camera with this id (releasing the one open before), sets the largest picture size
     * and shows the preview on the texture.
     */
    public synchronized void openCamera(SurfaceTexture texture, Context context, int id) {
        releaseCamera();
        try {
            camera = Camera.open(id);
            cameraId = id;
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            // pictureSize is whichever size comes first after this sort with DescWidthComparator.
            Collections.sort(sizes, new DescWidthComparator());
            pictureSize = sizes.get(0);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            camera.setParameters(parameters);
            // The preview is shown upright in portrait; the system mirrors the front one.
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            // For example, a front sensor with orientation 270 gets display orientation 90, and a
            // back sensor with orientation 90 keeps 90.
            camera.setDisplayOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing
                    ? (360 - info.orientation) % 360 : info.orientation);
            camera.setPreviewTexture(texture);
        } catch (IOException | RuntimeException e) {
            // The error is only logged and nothing is rethrown; if the open itself failed, camera
            // stays null and the other methods turn into no-ops.
            e.printStackTrace();
        }
    }

    public synchronized Camera.Parameters getParameters() {
        // A fresh Parameters copy; changes made to it apply only once it is passed back to
        // setParameters.
        return camera == null ? null : camera.getParameters();
    }

    public synchronized void setPreviewSize(Camera.Size size) {
        if (camera == null || size == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
    }

    public synchronized void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The shutter: takes one picture and hands it, turned upright like the preview, to the
     * callback once. Where no preview has opened the camera yet, it is opened here first.
     */
    public synchronized void takePicture(final BitmapCallback callback) {
        if (camera == null) {
            openCamera(null, null, cameraId);
            startPreview();
        }
        // If that open failed, or no callback waits for the result, no picture is taken.
        if (camera == null || callback == null) {
            return;
        }
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // With the shutter and raw callbacks null, only the JPEG data arrives, later and outside
        // this method's lock.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // Taking a picture stops the preview.
                startPreview();
                Bitmap picture = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (picture == null) {
                    return;
                }
                Matrix matrix = new Matrix();
                // A back sensor at orientation 90 turns a 4000x3000 JPEG into a 3000x4000 upright
                // bitmap; createBitmap applies the matrix, with filtering for the resampling.
                matrix.postRotate(info.orientation);
                if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing) {
                    // The front preview is mirrored, so the still is too.
                    matrix.postScale(-1, 1);
                }
                callback.onBitmapReady(Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true));
            }
        });
    }

    public synchronized boolean isFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // An id the device does not have makes getCameraInfo throw, which is reported as not
            // front.
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return false;
        }
        return Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing;
    }

    /**
     * The flash mode of the open camera; empty when no camera is open or it has no flash.
     */
    public synchronized String getFlashMode() {
        Camera.Parameters parameters = getParameters();
        // getParameters is null when no camera is open, and getFlashMode is null on cameras
        // without a flash.
        if (parameters == null || parameters.getFlashMode() == null) {
            return "";
        }
        return parameters.getFlashMode();
    }

    /** The flash fires with each picture. */
    public void openFlash() {
        // openFlash, openTorch and closeFlash are not synchronized themselves; they lock in
        // setFlashMode.
        setFlashMode(Camera.Parameters.FLASH_MODE_ON);
    }

    /** The flash stays lit. */
    public void openTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Keeps the old mode where the camera refuses the new one.
     */
    private synchronized void setFlashMode(String mode) {
        Camera.Parameters parameters = getParameters();
        if (parameters == null) {
            return;
        }
        parameters.setFlashMode(mode);
        try {
            // The error is only logged, so callers such as openTorch get no sign that the mode did
            // not change.
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}

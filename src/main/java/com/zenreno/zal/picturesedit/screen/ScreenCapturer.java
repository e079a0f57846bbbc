/*
 * Captures the screen through MediaProjection into an ImageReader, or decodes an existing image
 * file, then writes the result as a PNG, registers it with the media store and hands the bitmap
 * and path to a CropManager. The constructor sizes the ImageReader to the real display metrics.
 * startCapture must run before processImage so that a virtual display is feeding the reader. Both
 * saving paths run on a pooled executor and share the bitmap and imagePath fields. Cropper updates
 * and listener callbacks are posted to a Handler bound to the constructing thread's Looper, and
 * release stops the projection and closes the reader.
 */
package com.zenreno.zal.picturesedit.screen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.ServiceForScreenCapture;
import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.cropscreen.CropManager;
import com.zenreno.zal.picturesedit.util.BitmapUtils;
import com.zenreno.zal.picturesedit.util.DisplayUtils;
import com.zenreno.zal.picturesedit.util.ImageDirs;
import com.zenreno.zal.picturesedit.util.MediaProjectionHolder;
import com.zenreno.zal.picturesedit.util.MediaStoreUtils;
import com.zenreno.zal.picturesedit.util.ThreadPoolManager;
import com.zenreno.zal.picturesedit.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

public class ScreenCapturer {

    /**
     * Base path from ImageDirs. Each saved file is named by appending "_", the capture time in
     * milliseconds and ".png".
     */
    private String savePath;
    private String imagePath;

    private CropManager cropper;
    private MediaProjection mediaProjection = null;
    private MediaProjectionManager projectionManager = null;
    private Context context;
    private int screenDensity = 1;
    private ImageReader imageReader = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Kept as a field so the finally block in processImage can close it on every exit path.
     */
    private Image image;
    private CaptureListener listener = null;
    /**
     * The no-argument constructor binds the Handler to the Looper of the thread that builds the
     * capturer, so constructing it on a thread without a Looper throws.
     */
    private Handler handler = new Handler();
    private Bitmap bitmap = null;
    private ExecutorService executor;
    /**
     * Lets saveScreenshot skip a call while an earlier decode task is running. processImage does
     * not check this flag.
     */
    private boolean capturing = false;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScreenCapturer(Context context) {
        this.context = context;
        executor = ThreadPoolManager.getInstance().newExecutor();
        initProjection();
        cropper = new CropManager(this.context);
    }

    /**
     * Runs on the handler's thread. It recreates the cropper if needed, then passes it whatever
     * imagePath and bitmap hold when the posted task runs.
     */
    private void syncCropper() {
        if (cropper == null) {
            cropper = new CropManager(context);
        }
        cropper.setImagePath(imagePath);
        cropper.setBitmap(bitmap);
    }

    /**
     * Posting makes the listener run on the handler's thread. imagePath is read at that moment,
     * not when the result was decided.
     */
    private void notifyListener(final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCaptured(success, imagePath);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void initProjection() {
        // The save path is fixed once here, so every capture from one instance shares the same
        // base name.
        savePath = ImageDirs.getNewImageDir();

        projectionManager = (MediaProjectionManager) AppContext.getContext()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        WindowManager windowManager = (WindowManager) AppContext.getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        // Without a window service the metrics keep their defaults, and the ImageReader below is
        // created with those values.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        screenDensity = metrics.densityDpi;
        // RGBA_8888 matches the four-byte pixels that processImage copies into an ARGB_8888
        // bitmap. maxImages of 2 caps how many frames can be acquired from the reader at once.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight,
                PixelFormat.RGBA_8888, 2);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createMediaProjection() {
        try {
            // Relies on a consent result and intent stored earlier in MediaProjectionHolder.
            Intent projectionIntent = MediaProjectionHolder.getProjectionIntent();
            int resultCode = MediaProjectionHolder.getResultCode();
            projectionManager = MediaProjectionHolder.getProjectionManager();
            mediaProjection = projectionManager.getMediaProjection(resultCode, projectionIntent);
        } catch (Exception e) {
            // On failure the capture service is stopped, and mediaProjection keeps its previous
            // value, which is null when called from startCapture.
            e.printStackTrace();
            Intent intent = new Intent(AppContext.getContext(), ServiceForScreenCapture.class);
            AppContext.getContext().stopService(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createVirtualDisplay() {
        try {
            // Mirrors the display into the ImageReader's surface at the real size and density, so
            // each rendered frame becomes available to acquireNextImage.
            mediaProjection.createVirtualDisplay("Capture_Screens", screenWidth,
                    screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(), null, null);
        } catch (Exception e) {
            // A null mediaProjection, for example after createMediaProjection failed, also ends
            // here as an exception and stops the capture service.
            e.printStackTrace();
            Intent intent = new Intent(AppContext.getContext(), ServiceForScreenCapture.class);
            AppContext.getContext().stopService(intent);
        }
    }

    /**
     * Re-encodes an existing image file at path as a new PNG under the save path instead of
     * grabbing the screen.
     */
    public void saveScreenshot(final String path) {
        if (capturing) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                capturing = true;
                try {
                    int[] screenSize = DisplayUtils.getScreenSize();
                    // The source is decoded with the screen width and height as the target
                    // dimensions.
                    bitmap = BitmapUtils.decodeSampledBitmap(path, screenSize[0], screenSize[1]);
                    long currentTime = System.currentTimeMillis();
                    // For example, savePath "/x/img" and a time of 123 give "/x/img_123.png".
                    imagePath = savePath + "_" + currentTime + ".png";
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            syncCropper();
                        }
                    });
                    File saveDir = new File(savePath);
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    File file = new File(imagePath);
                    boolean fileIsReady = false;
                    // An existing file with the same name counts as ready and is overwritten by
                    // the FileOutputStream below.
                    if (!file.exists()) {
                        fileIsReady = file.createNewFile();
                    }
                    else {
                        fileIsReady = true;
                    }
                    if (fileIsReady) {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.flush();
                            MediaStoreUtils.updateMediaImage(imagePath, "_" +currentTime + ".png");
                        } finally {
                            // The finally block closes the stream even if compress or the media
                            // store update throws.
                            outputStream.close();
                        }
                        AppContext.getContext().sendBroadcast(new Intent("com.update.sdcard.data"));
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This path tells the listener only about success. A file-creation
                                // failure shows a toast, and exceptions are only logged.
                                if (listener != null) {
                                    listener.onCaptured(true, imagePath);
                                }
                            }
                        });

                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showTextToast("创建文件失败");
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared in finally so an exception during decode or write does not block
                    // later calls.
                    capturing = false;
                }
            }
        });

    }

    /**
     * After release, a later processImage hits the null imageReader inside its try block and
     * reports failure to the listener.
     */
    public void release() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (projectionManager != null) {
            projectionManager = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (cropper != null) {
            cropper.release();
        }
        // Drops only this reference. The cropper got its own reference through syncCropper.
        bitmap = null;
    }

    public void setListener(CaptureListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the next frame from the reader, converts it to a bitmap, saves it as a PNG and reports
     * the outcome through notifyListener.
     */
    public void processImage() {
        executor.execute(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                try {
                    // acquireNextImage returns null when no new frame is queued, for example if
                    // startCapture has not run.
                    image = imageReader.acquireNextImage();
                    if (image == null) {
                        ToastUtils.showToastResId(R.string.image_save_fail);
                        notifyListener(false);
                        return;
                    }
                    int width = image.getWidth();
                    int height = image.getHeight();
                    final Image.Plane[] planes = image.getPlanes();
                    final ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();

                    // Rows may be padded; widen the bitmap to the stride, then crop to the real size.
                    int rowPadding = rowStride - pixelStride * width;
                    // For example, width 1080, pixelStride 4 and rowStride 4352 give rowPadding
                    // 32, so the bitmap is 1088 wide. copyPixelsFromBuffer fills it row by row,
                    // and the crop on the next lines keeps the left 1080 columns.
                    bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride,
                            height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                    if (bitmap == null) {
                        notifyListener(false);
                        return;
                    }

                    long currentTime = System.currentTimeMillis();

                    imagePath = savePath + "_" + currentTime + ".png";
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            syncCropper();
                        }
                    });
                    File saveDir = new File(savePath);
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    File file = new File(imagePath);
                    boolean fileIsReady = false;
                    if (!file.exists()) {
                        fileIsReady = file.createNewFile();
                    }
                    else {
                        fileIsReady = true;
                    }
                    if (fileIsReady) {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            outputStream.flush();
                            // Here the broadcast goes out before the media store update and before
                            // the stream is closed.
                            AppContext.getContext().sendBroadcast(new Intent("com.update.sdcard.data"));
                            MediaStoreUtils.updateMediaImage(imagePath, "_" + currentTime + ".png");
                        } finally {
                            outputStream.close();
                        }
                        // Success is reported only once the PNG is written.
                        notifyListener(true);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showTextToast("创建文件失败");
                            }
                        });
                        notifyListener(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyListener(false);
                } finally {
                    if (image != null) {
                        // Closing the image returns its buffer to the reader, which yields no more
                        // frames once maxImages images are held open.
                        image.close();
                        image = null;
                    }
                }

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startCapture() {
        // An existing projection is reused, but a new virtual display is created on every call.
        if (mediaProjection == null) {
            createMediaProjection();
        }
        createVirtualDisplay();
    }

    /**
     * Receives each capture result on the handler's thread.
     */
    public interface CaptureListener {
        /**
         * imagePath is the current value of the field imagePath, which may be stale or null when success is false.
         */
        void onCaptured(boolean success, String imagePath);
    }
}

/*
 * Loads images from a path and saves edited bitmaps. Each job runs on an executor from
 * ThreadPoolManager and reports to the ImageLoadCallback from inside that job. The scaled loads
 * decode a sampled bitmap for the screen size, rotate it by its EXIF orientation and shrink it by
 * a whole-number factor. The full load hands over the sampled decode as it is. saveBitmap writes a
 * PNG named by the current time into the edit images folder and lets one save through at a time
 * via the saving flag. With a null callback, nothing is reported.
 */
package com.zenreno.zal.picturesedit.undoredo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.zenreno.zal.picturesedit.callbacks.ImageLoadCallback;
import com.zenreno.zal.picturesedit.undoredo.loader.ExifUtils;
import com.zenreno.zal.picturesedit.undoredo.loader.LoaderCallback;
import com.zenreno.zal.picturesedit.util.BitmapUtils;
import com.zenreno.zal.picturesedit.util.DisplayUtils;
import com.zenreno.zal.picturesedit.util.ImageDirs;
import com.zenreno.zal.picturesedit.util.ThreadPoolManager;

import java.io.File;
import java.io.IOException;

public class BitmapLoader implements LoaderCallback {

    /**
     * Set while a save is running; it is volatile so the worker's reset is seen by the calling
     * thread. A call made meanwhile returns at once and never gets an onSaved.
     */
    private volatile boolean saving = false;
    private ImageLoadCallback callback;
    private ThreadPoolManager executors;
    public BitmapLoader(ImageLoadCallback callback) {
        this.callback = callback;
        executors = ThreadPoolManager.getInstance();
    }

    /**
     * Resizes to exactly newWidth by newHeight with a filtered scale matrix, e.g. 3000x2000 to
     * 1500x1000 uses factors 0.5 and 0.5; unequal factors would change the aspect ratio.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算压缩的比率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 获取想要缩放的matrix
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 获取新的bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Returns null for a zero target size, an empty path or a failed decode. Otherwise the bitmap
     * is rotated by its EXIF orientation before the size check, so the width and height compared
     * are the upright ones.
     */
    private Bitmap decodeScaled(String path, int scaledWidth, int scaledHeight) {
        if (scaledWidth == 0 || scaledHeight == 0) {
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, scaledWidth, scaledHeight);
        if (bitmap != null)  {
            int rotate = ExifUtils.getOrientation(path);
            bitmap = ExifUtils.rotateBitmap(bitmap, rotate);
            // For example, a 1080x1920 screen and a rotated 3000x2000 bitmap give factor 2 and a
            // 1500x1000 result, because the truncated factor can leave the result larger than the
            // target.
            int scaleValue = calculateSampleSize(bitmap.getWidth(), bitmap.getHeight(), scaledWidth, scaledHeight);
            bitmap = scaleBitmap(bitmap, bitmap.getWidth() / scaleValue, bitmap.getHeight() / scaleValue);
        } else {
            return null;
        }
        return bitmap;
    }

    /**
     * The first condition reduces to width > reqWidth, so an overflowing width alone sets the
     * factor to the truncated width/reqWidth, and height decides only when the width fits. For
     * example, 800x4000 against 1080x1920 gives (int)(4000/1920) = 2. A bitmap within both limits
     * keeps 1.
     */
    private int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;

        if ((height > reqHeight && width > reqWidth) ||
                (height <= reqHeight && width > reqWidth)) {

            sampleSize = (int) ((float) width / (float) reqWidth);

            if (sampleSize < 1) {
                sampleSize = 1;
            }
        } else if (height > reqHeight) {
            sampleSize = (int) ((float) height / (float) reqHeight);
            if (sampleSize < 1) {
                sampleSize = 1;
            }
        }

        return sampleSize;
    }

    /**
     * Decodes on a worker and reports onLoaded with the rotated, scaled bitmap, or onFailed when
     * decodeScaled returns null.
     */
    @Override
    public void loadScaledImage(final String path) {
        executors.newExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int[] screenSize = getScreenSize();
                int screenWidth = screenSize[0];
                int screenHeight = screenSize[1];
                Bitmap bitmap = decodeScaled(path, screenWidth, screenHeight);
                if (bitmap == null) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                } else {
                    if (callback != null) {
                        callback.onLoaded(bitmap);
                    }
                }
            }
        });

    }

    @Override
    public void saveBitmap(final Bitmap bitmap) {
        if (saving) {
            return;
        }
        saving = true;

        executors.newExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File imageDirs = new File(ImageDirs.getEditImagesDir());
                boolean result = true;
                // If the folder is missing and mkdirs fails, the save ends with onSaved(false, "",
                // "").
                if (!imageDirs.exists()) {
                    result = imageDirs.mkdirs();
                }
                if (result) {
                    boolean createFile = false;
                    long date = System.currentTimeMillis();
                    // Names the file by the current millisecond, e.g. a time of 12345 gives
                    // "_12345.png"; a second save in the same millisecond finds the file existing
                    // and reports failure.
                    String fileName = "_" + date + ".png";
                    String filepath = ImageDirs.getEditImagesDir() + fileName;
                    File file = new File(filepath);
                    if (!file.exists()) {
                        // An IOException from createNewFile is logged and treated like a failed
                        // creation.
                        try {
                            createFile = file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (createFile) {
                        if (callback != null) {
                            boolean saved = BitmapUtils.saveBitmapToPath(file.getAbsolutePath(), bitmap);
                            callback.onSaved(saved, filepath, fileName);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSaved(false, "", "");
                        }
                    }
                    // The flag is reset in both the folder-ready and the folder-failed branches so
                    // the next save is accepted.
                    saving = false;
                } else {
                    saving = false;
                    if (callback != null) {
                        callback.onSaved(false, "", "");
                    }
                }
            }
        });
    }

    /**
     * Same decode, rotation and scaling as loadScaledImage, with the same onLoaded or onFailed
     * reporting.
     */
    @Override
    public void reloadScaledImage(final String path) {
        executors.newExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int[] screenSize = getScreenSize();
                int screenWidth = screenSize[0];
                int screenHeight = screenSize[1];
                Bitmap bitmap = decodeScaled(path, screenWidth, screenHeight);
                if (bitmap != null) {
                    if (callback != null) {
                        callback.onLoaded(bitmap);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    /**
     * Skips the EXIF rotation and the extra scaling step: the sampled decode for the screen size
     * is passed on as decoded, so its orientation and size can differ from the scaled loads.
     */
    @Override
    public void loadFullImage(final String path) {
        executors.newExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int[] screenSize = getScreenSize();
                int screenWidth = screenSize[0];
                int screenHeight = screenSize[1];
                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, screenWidth, screenHeight);
                if (bitmap == null) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                } else {
                    if (callback != null) {
                        callback.onLoaded(bitmap);
                    }
                }
            }
        });
    }

    /**
     * Screen width at index 0 and height at index 1, as the loaders read them.
     */
    public int[] getScreenSize() {
        return DisplayUtils.getScreenSize();
    }

}

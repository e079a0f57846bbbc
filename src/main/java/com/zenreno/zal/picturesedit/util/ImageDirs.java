/*
 * Lays out the app's image folders under external storage and fills one of them with preview
 * images from bundled resources. ensureDirectories creates the new-image, camera and edit folders
 * on a background thread when the new-image folder is missing, then calls prepareFilterImages.
 * prepareFilterImages writes five decoded resource bitmaps as PNGs into the crop folder through
 * BitmapUtils.saveAndRecycle. All folder paths share imageRootDir, which is computed once when the
 * class loads.
 */
package com.zenreno.zal.picturesedit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.applications.AppContext;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDirs {
    /**
     * Guards prepareFilterImages against a second run while a write is pending; only the worker
     * thread clears it, when writing ends or fails.
     */
    private static boolean initializing = false;
    /**
     * Computed at class load, so every folder getter returns a path under the same storage root.
     * Each subfolder path ends with a slash.
     */
    private static final String imageRootDir = getExternalStoragePath() + "/MyCroopEditImages";

    public static void ensureDirectories() {
        // Only the new-image folder is checked. When it exists, the camera and edit folders are
        // not created here.
        if (!new File(getNewImageDir()).exists()) {
            // A new single-thread executor per call runs the folder creation off the caller's
            // thread. shutdown lets the queued task finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override 
                public void run() {
                    String newImageDir = ImageDirs.getNewImageDir();
                    String cameraPhotosDir = ImageDirs.getCameraPhotosDir();
                    String editImagesDir = ImageDirs.getEditImagesDir();
                    // Each path ends with a slash, so createParentDirs makes the folder itself
                    // rather than its parent.
                    FileUtils.createParentDirs(newImageDir);
                    FileUtils.createParentDirs(cameraPhotosDir);
                    FileUtils.createParentDirs(editImagesDir);
                }
            });
            executor.shutdown();
        }
        // Runs right away without waiting for the folders above; it creates the crop folder
        // itself.
        prepareFilterImages();
    }

    // Writes the bundled filter preview images into the crop directory if they are missing.
    public static void prepareFilterImages() {
        // The flag is cleared only by the background task, so when the first preview already
        // exists the flag stays set and later calls in the process return at once.
        if (!initializing) {
            initializing = true;
            final String cropImageDir = getCropImageDir();
            final File file = new File(cropImageDir);
            if (!file.exists()) {
                FileUtils.createParentDirs(getCropImageDir());
            }
            String absolutePath = file.getAbsolutePath();
            // Only the first of the five preview files is checked; if it exists, none are
            // rewritten.
            File firstPreview = new File(absolutePath + "/" + 2131558409 + ".png");
            Log.e("PicturesEdit", "file11== " + firstPreview.getAbsolutePath());
            if (!firstPreview.exists()) {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override 
                    public void run() {
                        try {
                            String dirPath = file.getAbsolutePath() + "/";
                            Bitmap filterOne = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.mipmap.homefilterone);
                            Bitmap filterTwo = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.mipmap.homefiltertwo);
                            Bitmap filterThree = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.mipmap.homefilterthree);
                            Bitmap filterFour = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.mipmap.homefilterfour);
                            Bitmap filterFive = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.mipmap.homefilterfive);
                            File previewOne = new File(dirPath + 2131558409 + ".png");
                            File previewTwo = new File(dirPath + 2131558411 + ".png");
                            File previewThree = new File(dirPath + 2131558410 + ".png");
                            File previewFour = new File(dirPath + 2131558408 + ".png");
                            File previewFive = new File(dirPath + 2131558407 + ".png");
                            // Each target file is created empty before saveAndRecycle opens it.
                            if (!previewOne.exists()) {
                                previewOne.createNewFile();
                            }
                            if (!previewTwo.exists()) {
                                previewTwo.createNewFile();
                            }
                            if (!previewThree.exists()) {
                                previewThree.createNewFile();
                            }
                            if (!previewFour.exists()) {
                                previewFour.createNewFile();
                            }
                            if (!previewFive.exists()) {
                                previewFive.createNewFile();
                            }
                            // Each bitmap is written as PNG and then recycled. A null decode
                            // result makes saveAndRecycle return false and leaves its empty file
                            // in place.
                            BitmapUtils.saveAndRecycle(filterOne, previewOne);
                            BitmapUtils.saveAndRecycle(filterTwo, previewTwo);
                            BitmapUtils.saveAndRecycle(filterThree, previewThree);
                            BitmapUtils.saveAndRecycle(filterFour, previewFour);
                            BitmapUtils.saveAndRecycle(filterFive, previewFive);
                            Log.e("PicturesEdit", "file5== " + previewFive.getAbsolutePath());
                            initializing = false;
                        } catch (Exception e) {
                            // Any exception clears the flag so that a later call can retry.
                            initializing = false;
                            e.printStackTrace();
                        }
                    }
                });
                executor.shutdown();
            }
        }
    }

    public static String getCameraPhotosDir() {
        return imageRootDir + "/MyCameraPhotos/";
    }

    public static String getNewImageDir() {
        return imageRootDir + "/newMyImageforpng/";
    }

    public static String getEditImagesDir() {
        return imageRootDir + "/MyEditImages/";
    }

    // Temporarily allows disk access on the calling thread while resolving the storage root.
    private static String getExternalStoragePath() {
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskWrites().permitDiskReads().build());
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // The previous policy is restored before returning, so the relaxed policy covers only the
        // storage lookup.
        StrictMode.setThreadPolicy(threadPolicy);
        return externalStorageDirectory.getAbsolutePath();
    }

    public static String getCropImageDir() {
        return imageRootDir + "/MyCropImage/";
    }

    /**
     * Compares the current time from TimeUtils with a fixed parsed moment and returns true from
     * that moment on.
     */
    public static boolean isExpired() {
        return TimeUtils.currentTime() >= TimeUtils.parseTime("2021-01-15 12:00");
    }
}

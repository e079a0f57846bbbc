package com.zenreno.zal.picturesedit.adapter;

import android.text.TextUtils;

import com.zenreno.zal.picturesedit.callbacks.CaptureListener;
import com.zenreno.zal.picturesedit.callbacks.SelectionCallback;
import com.zenreno.zal.picturesedit.screen.CaptureImageEntity;
import com.zenreno.zal.picturesedit.util.ImageDirs;
import com.zenreno.zal.picturesedit.util.MediaStoreUtils;
import com.zenreno.zal.picturesedit.util.ThreadPoolManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/***
 *
 *
 *
 * 图片编辑使用的本地图片加载
 */
public class CaptureImageLoader implements SelectionCallback
{
    /**
     * onBegin scans the edit-images directory and reports through onImagesChanged. onEnd scans the
     * new-image directory and reports through onImagesUpdated. onSelected and onDeselected delete
     * one file. All of this work runs on the executor thread, so callbacks arrive off the main
     * thread.
     */
    private CaptureListener callback;
    private ArrayList<CaptureImageEntity> cameraImages;
    private ArrayList<CaptureImageEntity> screenshotImages;
    private SimpleDateFormat dateFormat;

    private ExecutorService executor;

    private boolean loadingCamera;
    private boolean loadingScreenshot;

    public CaptureImageLoader(CaptureListener callback) {
        this.callback = callback;

        executor = ThreadPoolManager.getInstance().newExecutor();

        loadingCamera  = false;
        loadingScreenshot = false;

        if (dateFormat == null) {
            // Labels are always English, whatever the device locale. Equal labels also mark images
            // from the same day when grouping under headers.
            dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        }
    }

    private String formatDate(long time, SimpleDateFormat dateFormat) {
        return dateFormat.format(time);
    }

    /**
     * Recurses into subdirectories. A null array, such as from an unreadable directory, is
     * skipped.
     */
    private void scanCameraFiles(File[] files) {

        if (files != null) {
            for(File f : files)
            {
                if (f.isDirectory()) {
                    scanCameraFiles(f.listFiles());

                } else {
                    String fileName = f.getName();
                    if (!TextUtils.isEmpty(fileName) && f.isFile() && fileName.endsWith(".png")) {
                        //从文件名中"_"之后的部分取出该文件的创建时间
                        String fileTime = fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("."));

                        String filePath = f.getAbsolutePath();

                        if (!TextUtils.isEmpty(filePath)) {
                            if (TextUtils.isEmpty(fileTime) || !TextUtils.isDigitsOnly(fileTime)) {
                                // An empty or non-numeric time part falls back to the current time.
                                fileTime = System.currentTimeMillis() + "";
                            }

                            CaptureImageEntity nImage = new CaptureImageEntity();
                            nImage.time = Long.valueOf(fileTime);
                            nImage.path = filePath;
                            nImage.name = formatDate(nImage.time, dateFormat);
                            // Type 1 is an image. CaptureAdapter treats type 0 as a date header.
                            nImage.type = 1;

                            cameraImages.add(nImage);
                        }
                    }
                }
            }
        }
    }

    private void scanScreenshotFiles(File[] files) {
        if (files != null) {

            for (File f: files) {
                if (f.isDirectory()) {
                    scanScreenshotFiles(f.listFiles());
                } else {

                    String fileName = f.getName();
                    if (!TextUtils.isEmpty(fileName) && f.isFile() && fileName.endsWith(".png")) {

                        // Take the creation time from the file name.
                        String fileTime = fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("."));

                        String filePath = f.getAbsolutePath();
                        if (!TextUtils.isEmpty(filePath)) {
                            if (TextUtils.isEmpty(fileTime) || !TextUtils.isDigitsOnly(fileTime))
                                fileTime = System.currentTimeMillis() + "";

                            CaptureImageEntity nImage = new CaptureImageEntity();
                            nImage.time = Long.valueOf(fileTime);
                            nImage.path = filePath;
                            nImage.name = formatDate(nImage.time, dateFormat);
                            nImage.type = 1;

                            screenshotImages.add(nImage);
                        }

                    }


                }
            }

        }
    }

    @Override
    public void onBegin() {
        if (loadingScreenshot) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {

                // The same screenshotImages list is cleared and refilled on every scan. A list
                // handed to the callback earlier changes underneath its holder.
                loadingScreenshot = true;

                if (screenshotImages != null) {
                    screenshotImages.clear();
                } else {
                    screenshotImages = new ArrayList<>();

                }

                List<CaptureImageEntity> images = new ArrayList<>();

                File dir = new File(ImageDirs.getEditImagesDir());

                try {
                    scanScreenshotFiles(dir.listFiles());

                    if (screenshotImages != null && screenshotImages.size() > 0) {
                        // A header is inserted whenever the label changes from the previous
                        // entity, so each day is grouped only if the sort keeps it contiguous. For
                        // example, labels A, A, B give [header A, A, A, header B, B].
                        Collections.sort(screenshotImages);

                        String timeTitle = screenshotImages.get(0).name;

                        // Add first time item
                        CaptureImageEntity timeItem = new CaptureImageEntity();
                        timeItem.name = timeTitle;
                        timeItem.type = 0;
                        images.add(timeItem);

                        for (CaptureImageEntity entity : screenshotImages) {

                            String entityDateStr = entity.name;

                            if (!timeTitle.equals(entityDateStr)) {
                                timeTitle = entityDateStr;

                                // Add time item before image
                                CaptureImageEntity nTime = new CaptureImageEntity();
                                nTime.name = entityDateStr;
                                nTime.type = 0;
                                images.add(nTime);
                            }

                            images.add(entity);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs on success and failure alike. After an exception the callback gets
                    // whatever images held at that point, with no error signal.
                    loadingScreenshot = false;
                    // 通知回调
                    if (callback != null)
                        callback.onImagesChanged(images, screenshotImages);
                }

            }
        });
    }

    @Override
    public void onEnd() {
        if (loadingCamera) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Mirrors onBegin's screenshot scan, but for the new-image directory, reporting
                // through onImagesUpdated.
                loadingCamera = true;

                if (cameraImages != null) {
                    cameraImages.clear();

                } else {
                    cameraImages = new ArrayList<>();
                }

                List<CaptureImageEntity> images = new ArrayList<>();

                File dir = new File(ImageDirs.getNewImageDir());

                try {

                    scanCameraFiles(dir.listFiles());

                    if (cameraImages != null && cameraImages.size() > 0) {
                        Collections.sort(cameraImages);

                        String timeTitle = cameraImages.get(0).name;

                        // Add first time item
                        CaptureImageEntity timeItem = new CaptureImageEntity();
                        timeItem.name = timeTitle;
                        timeItem.type = 0;

                        images.add(timeItem);

                        for (CaptureImageEntity entity : cameraImages) {
                            String entityDateStr = entity.name;

                            if (!timeTitle.equals(entityDateStr)) {
                                timeTitle = entityDateStr;

                                // Add time item before image
                                CaptureImageEntity nTime = new CaptureImageEntity();
                                nTime.name = entityDateStr;
                                nTime.type = 0;
                                images.add(nTime);
                            }

                            images.add(entity);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingCamera = false;

                    if (callback != null) {
                        callback.onImagesUpdated(images, cameraImages);
                    }

                }


            }
        });
    }

    @Override
    public void onSelected(final String path, final int position) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The callback always receives the delete result and the position. The media store
                // entry is removed only after a successful delete, and only after the callback
                // returns.
                boolean deleteResult = false;
                try {
                    File file = new File(path);
                    if (file.exists())
                        deleteResult = file.delete();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (callback != null)
                        callback.onStateChanged(deleteResult, position);

                    if (deleteResult)
                        MediaStoreUtils.removeImageFromMediaStore(path);

                }


            }
        });
    }

    @Override
    public void onDeselected(final String path,final  int position) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Same deletion as onSelected, but the result is reported through
                // onSelectionChanged.
                boolean deleteResult = false;
                try {
                    File file = new File(path);
                    if (file.exists())
                        deleteResult = file.delete();

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (callback != null) {
                        callback.onSelectionChanged(deleteResult, position);
                    }

                    if (deleteResult)
                        MediaStoreUtils.removeImageFromMediaStore(path);

                }

            }
        });

    }
}

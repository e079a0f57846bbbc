/*
 * Scans two image directories on a background executor and turns each .png file into an entity
 * whose time comes from the digits after the first underscore in its name. The entities are sorted
 * and then grouped into a flat list in which a date-title entry (type 0) comes before each run of
 * images that share a formatted date. Both the grouped list and the sorted, ungrouped list go to
 * the CaptureListener. Deletion runs on the same executor, passes back the caller's position with
 * the result and, on success, removes the image from the media store.
 */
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
     * loadEdits scans the edit-images directory and reports through onEditsLoaded. loadCaptures
     * scans the new-image directory and reports through onCapturesLoaded. deleteCapture and
     * deleteEdit delete one file. All of this work runs on the executor thread, so callbacks arrive
     * off the main thread.
     */
    private CaptureListener callback;
    /**
     * Refilled in place by each capture scan and handed to the listener as the sorted, ungrouped
     * list; it is created on the first scan, so it is null before then.
     */
    private ArrayList<CaptureImageEntity> captureImages;
    private ArrayList<CaptureImageEntity> editImages;
    /**
     * The fixed English locale keeps month names the same on every device; the formatted string is
     * both the title text and the key that decides where a new date group starts.
     */
    private SimpleDateFormat dateFormat;

    private ExecutorService executor;

    /**
     * Set at the start of a scan run and cleared in its finally block; a load call that sees its
     * flag set returns without queuing another scan.
     */
    private boolean loadingCaptures;
    private boolean loadingEdits;

    public CaptureImageLoader(CaptureListener callback) {
        this.callback = callback;

        executor = ThreadPoolManager.getInstance().newExecutor();

        loadingCaptures  = false;
        loadingEdits = false;

        // The field is always null at this point, so the format is always created here.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
        }
    }

    private String formatDate(long time, SimpleDateFormat dateFormat) {
        // The long is boxed to a Long, which SimpleDateFormat reads as milliseconds since the
        // epoch and formats in the default time zone.
        return dateFormat.format(time);
    }

    /**
     * Walks the tree depth first, recursing into subdirectories, and appends one type 1 entity per
     * .png file to captureImages, which the caller must already have created. A null array, which
     * listFiles returns for a missing or unreadable directory, adds nothing.
     */
    private void scanCaptureFiles(File[] files) {

        if (files != null) {
            for(File f : files)
            {
                if (f.isDirectory()) {
                    scanCaptureFiles(f.listFiles());

                } else {
                    String fileName = f.getName();
                    if (!TextUtils.isEmpty(fileName) && f.isFile() && fileName.endsWith(".png")) {
                        //从文件名中"_"之后的部分取出该文件的创建时间
                        String fileTime = fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("."));

                        String filePath = f.getAbsolutePath();

                        if (!TextUtils.isEmpty(filePath)) {
                            // Example: "img_1600000000000.png" yields "1600000000000". "photo.png"
                            // has no underscore, so indexOf gives -1, the substring starts at 0
                            // and yields "photo", which fails the digit test. "_.png" yields the
                            // empty string.
                            if (TextUtils.isEmpty(fileTime) || !TextUtils.isDigitsOnly(fileTime)) {
                                // An empty or non-numeric time part falls back to the current time.
                                fileTime = System.currentTimeMillis() + "";
                            }

                            CaptureImageEntity image = new CaptureImageEntity();
                            // A digit string too long for a long makes valueOf throw
                            // NumberFormatException; the scan then stops, the load's catch block
                            // takes over and the grouped list stays empty.
                            image.time = Long.valueOf(fileTime);
                            image.path = filePath;
                            image.name = formatDate(image.time, dateFormat);
                            // Type 1 makes CaptureAdapter bind this entity as an image row; the
                            // title entries built later use type 0.
                            image.type = 1;

                            captureImages.add(image);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same walk and file-name rules as scanCaptureFiles, but appends to editImages.
     */
    private void scanEditFiles(File[] files) {
        if (files != null) {

            for (File f: files) {
                if (f.isDirectory()) {
                    scanEditFiles(f.listFiles());
                } else {

                    String fileName = f.getName();
                    if (!TextUtils.isEmpty(fileName) && f.isFile() && fileName.endsWith(".png")) {

                        // Take the creation time from the file name.
                        String fileTime = fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("."));

                        String filePath = f.getAbsolutePath();
                        if (!TextUtils.isEmpty(filePath)) {
                            if (TextUtils.isEmpty(fileTime) || !TextUtils.isDigitsOnly(fileTime))
                                fileTime = System.currentTimeMillis() + "";

                            CaptureImageEntity image = new CaptureImageEntity();
                            image.time = Long.valueOf(fileTime);
                            image.path = filePath;
                            image.name = formatDate(image.time, dateFormat);
                            image.type = 1;

                            editImages.add(image);
                        }

                    }


                }
            }

        }
    }

    @Override
    public void loadEdits() {
        if (loadingEdits) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {

                // The same editImages list is cleared and refilled on every scan. A list
                // handed to the callback earlier changes underneath its holder.
                loadingEdits = true;

                if (editImages != null) {
                    editImages.clear();
                } else {
                    editImages = new ArrayList<>();

                }

                // A new grouped list is built on every run, so this scan does not change grouped
                // results handed out earlier.
                List<CaptureImageEntity> images = new ArrayList<>();

                // If the directory is missing, listFiles returns null and the callback gets two
                // empty lists.
                File dir = new File(ImageDirs.getEditImagesDir());

                try {
                    scanEditFiles(dir.listFiles());

                    if (editImages != null && editImages.size() > 0) {
                        // Sorting relies on CaptureImageEntity's own compareTo. The grouping below
                        // only compares each entity's date text with the one before it, so images
                        // with the same date share a single title only if the sort places them
                        // next to each other.
                        Collections.sort(editImages);

                        String timeTitle = editImages.get(0).name;

                        // Add first time item
                        CaptureImageEntity timeItem = new CaptureImageEntity();
                        timeItem.name = timeTitle;
                        timeItem.type = 0;
                        images.add(timeItem);

                        // Example: sorted dates A, A, B give [title A, image A, image A, title B,
                        // image B]. The first title is added before the loop, so the loop adds a
                        // title only when the date changes.
                        for (CaptureImageEntity entity : editImages) {

                            String entityDateStr = entity.name;

                            if (!timeTitle.equals(entityDateStr)) {
                                timeTitle = entityDateStr;

                                // Add time item before image
                                CaptureImageEntity header = new CaptureImageEntity();
                                header.name = entityDateStr;
                                header.type = 0;
                                images.add(header);
                            }

                            images.add(entity);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs even after an exception, so every run ends with a callback when
                    // one is set, carrying whatever was gathered. The flag is cleared first, so
                    // the listener may start a new load from inside the callback.
                    loadingEdits = false;
                    // 通知回调
                    if (callback != null)
                        callback.onEditsLoaded(images, editImages);
                }

            }
        });
    }

    @Override
    public void loadCaptures() {
        if (loadingCaptures) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Mirrors loadEdits' scan, but for the captures' directory, reporting through
                // onCapturesLoaded.
                loadingCaptures = true;

                if (captureImages != null) {
                    captureImages.clear();

                } else {
                    captureImages = new ArrayList<>();
                }

                List<CaptureImageEntity> images = new ArrayList<>();

                File dir = new File(ImageDirs.getNewImageDir());

                try {

                    scanCaptureFiles(dir.listFiles());

                    if (captureImages != null && captureImages.size() > 0) {
                        Collections.sort(captureImages);

                        String timeTitle = captureImages.get(0).name;

                        // Add first time item
                        CaptureImageEntity timeItem = new CaptureImageEntity();
                        timeItem.name = timeTitle;
                        timeItem.type = 0;

                        images.add(timeItem);

                        for (CaptureImageEntity entity : captureImages) {
                            String entityDateStr = entity.name;

                            if (!timeTitle.equals(entityDateStr)) {
                                timeTitle = entityDateStr;

                                // Add time item before image
                                CaptureImageEntity header = new CaptureImageEntity();
                                header.name = entityDateStr;
                                header.type = 0;
                                images.add(header);
                            }

                            images.add(entity);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadingCaptures = false;

                    if (callback != null) {
                        callback.onCapturesLoaded(images, captureImages);
                    }

                }


            }
        });
    }

    /**
     * Deletes the file at path on the executor and reports the outcome together with the caller's
     * position, unchanged. The result is false when the file is absent, when the delete fails, or
     * when an exception is thrown. The captureImages list is not updated here.
     */
    @Override
    public void deleteCapture(final String path, final int position) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean deleteResult = false;
                try {
                    File file = new File(path);
                    if (file.exists())
                        deleteResult = file.delete();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (callback != null)
                        callback.onCaptureDeleted(deleteResult, position);

                    // The media store entry is removed only after a successful delete, and only
                    // after the listener has been called.
                    if (deleteResult)
                        MediaStoreUtils.removeImageFromMediaStore(path);

                }


            }
        });
    }

    @Override
    public void deleteEdit(final String path,final  int position) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Same deletion as deleteCapture, but the result is reported through
                // onEditDeleted.
                boolean deleteResult = false;
                try {
                    File file = new File(path);
                    if (file.exists())
                        deleteResult = file.delete();

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (callback != null) {
                        callback.onEditDeleted(deleteResult, position);
                    }

                    if (deleteResult)
                        MediaStoreUtils.removeImageFromMediaStore(path);

                }

            }
        });

    }
}

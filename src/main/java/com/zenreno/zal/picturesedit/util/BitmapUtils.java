/*
 * Decodes, scales, captures and saves bitmaps for the editor. decodeSampledBitmap reads the image
 * bounds first and lets calculateInSampleSize pick a power-of-two reduction before the full
 * decode. scaleBitmap fits a bitmap to a target height or to the screen width through
 * DisplayUtils. The three save methods all write PNG at quality 100 but differ in what they report
 * and release: savePngToPath returns the compress result, saveBitmapToPath returns true once flush
 * and close finish without an exception, and saveAndRecycle also recycles the bitmap once the file
 * is open.
 */
package com.zenreno.zal.picturesedit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;

import com.zenreno.zal.picturesedit.applications.AppContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Draws the view into a new transparent ARGB_8888 bitmap of its current size. A view that has
     * not been measured has zero width or height, and Bitmap.createBitmap throws on that.
     */
    public static Bitmap captureView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Doubles inSampleSize while both halved dimensions, divided by it, stay at or above the
     * request. Example: a 4000x3000 image with a 1000x1000 request has halves 2000x1500. Size 1
     * passes, so it becomes 2; then 1500/2 = 750 < 1000 stops the loop. The result is 2, decoding
     * at 2000x1500. An image already within the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns null for an empty path or a zero requested size, before the file is touched.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path) || reqWidth == 0 || reqHeight == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag the first decodeFile only fills outWidth and outHeight and allocates no
        // pixels, so calculateInSampleSize sees the real image size.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Clearing the flag makes the second decode return pixels, shrunk by inSampleSize.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean savePngToPath(Bitmap bitmap, String path) {
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            // A path that cannot be opened returns false before compress runs.
            e.printStackTrace();
            return false;
        }
        // The stream is closed after compress to release the file. A close that throws turns the
        // result false even when compress reported success.
        boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

    /**
     * Success here means no exception: true is returned once flush and close finish, whatever
     * compress returns. If opening fails, outputStream stays null and nothing is closed.
     */
    public static boolean saveBitmapToPath(String path, Bitmap bitmap) {
        BufferedOutputStream outputStream = null;
        boolean saved;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(path));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
        return saved;
    }

    /**
     * A portrait bitmap (height greater than width) is scaled so its height equals targetHeight; a
     * square or landscape one is scaled so its width equals the screen width. Both axes share one
     * scale, so the aspect ratio is kept. For example, 1000x2000 with targetHeight 1000 gives
     * scale 0.5 and a 500x1000 result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetHeight) {
        int sourceSize;
        float targetSize;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        if (height > width) {
            targetSize = targetHeight;
            sourceSize = height;
        } else {
            targetSize = DisplayUtils.getScreenWidth(AppContext.getContext());
            sourceSize = width;
        }
        float scale = targetSize / sourceSize;
        // A zero scale, which comes from a target size of 0, returns the original bitmap instead
        // of an empty one.
        if (scale != 0.0f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }

    /**
     * A null bitmap returns false before any file is opened.
     */
    public static boolean saveAndRecycle(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        boolean saved = false;
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
            // The bitmap is recycled right after compress, so a caller that still shows or reuses
            // it must pass a copy.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bufferedOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saved;
    }
}

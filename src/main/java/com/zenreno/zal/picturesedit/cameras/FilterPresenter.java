/*
 * Renders filter previews and saves camera photos, reporting through ImageListCallback. Both
 * background tasks run on one executor and reconfigure the same ToneCurve FilterProcessor. Each
 * task sets the filter index, builds an ImageRenderer of the bitmap's size, attaches the
 * processor, gives it the bitmap, draws, reads the result, then destroys the renderer and the
 * processor state. Callbacks from these tasks fire on the executor thread, not on the caller's.
 */
package com.zenreno.zal.picturesedit.cameras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.callbacks.EditCallback;
import com.zenreno.zal.picturesedit.callbacks.ImageListCallback;
import com.zenreno.zal.picturesedit.tools.filters.FilterManager;
import com.zenreno.zal.picturesedit.util.BitmapUtils;
import com.zenreno.zal.picturesedit.util.ImageDirs;
import com.zenreno.zal.picturesedit.util.MediaStoreUtils;
import com.zenreno.zal.picturesedit.util.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class FilterPresenter implements EditCallback {

    private ExecutorService executor;

    private FilterProcessor processor;

    private ImageListCallback listener;

    public FilterPresenter(ImageListCallback listener) {
        this.listener = listener;
        executor = ThreadPoolManager.getInstance().newExecutor();
        processor = new FilterProcessor(AppContext.getContext().getApplicationContext(), FilterManager.FilterType.ToneCurve);
    }

    @Override
    public void loadFilterPreviews() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //绘制所有滤镜
                List<FilterItem> filterInfos = new ArrayList<>();
                // The same default icon is the source for every preview.
                Bitmap orgBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.drawable_filter_icon_def, null);

                // Indices 0 to 10 give eleven previews; a null result skips that index, so list
                // positions then no longer match filter indices.
                for (int i = 0; i < 11; i++) {
                    final FilterItem info = new FilterItem();
                    processor.setFilter(FilterManager.FilterType.ToneCurve, i);
                    ImageRenderer render = new ImageRenderer(orgBitmap.getWidth(), orgBitmap.getHeight());
                    render.setFilter(processor);
                    processor.setBitmap(orgBitmap);
                    render.drawFrame();
                    Bitmap currentBitmap = render.getBitmap();
                    if (currentBitmap != null) {
                        info.bitmap = currentBitmap;
                        filterInfos.add(info);
                    }
                    // Each pass destroys its renderer and the processor's state before the next
                    // index is set up.
                    render.destroy();
                    processor.destroy();
                }
                if (listener != null) {
                    listener.onListLoaded(filterInfos);
                }

            }
        });

    }

    @Override
    public void savePhoto(Bitmap bitmap, boolean okOrCancel) {
        File file = new File(ImageDirs.getCameraPhotosDir());
        boolean success = true;
        // If the directory cannot be created, the save ends with no callback.
        if (!file.exists()) {
            success = file.mkdirs();
        }
        if (!success) {
            return;
        }
        String displayName = "camera_" + System.currentTimeMillis() + ".png";
        // The directory string is joined directly to the name, so it must end in a separator for
        // the file to land inside it; names look like camera_<millis>.png.
        File image = new File(ImageDirs.getCameraPhotosDir() + displayName);
        try {
            // createNewFile returns false for an existing name, which ends the save; if it throws,
            // success keeps its earlier true value and saving goes on.
            success = image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!success) {
            return;
        }
        String savePath = image.getAbsolutePath();
        if (TextUtils.isEmpty(savePath)) {
            return;
        }
        boolean result = BitmapUtils.savePngToPath(bitmap, savePath);
        // The media store is updated even when the PNG write failed; result carries that outcome
        // to onComplete.
        MediaStoreUtils.updateMediaImage(savePath, displayName);
        if (listener != null) {
            listener.onComplete(result, savePath);
        }
    }


    @Override
    public void saveFiltered(Bitmap bitmap, int filterIndex) {
        // Filters the bitmap with the given index and saves it through savePhoto on the executor
        // thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ImageRenderer render = null;
                try {
                    processor.setFilter(FilterManager.FilterType.ToneCurve, filterIndex);
                    render = new ImageRenderer(bitmap.getWidth(), bitmap.getHeight());
                    render.setFilter(processor);
                    processor.setBitmap(bitmap);
                    render.drawFrame();
                    Bitmap currentBitmap = render.getBitmap();
                    savePhoto(currentBitmap, true);
                } catch (Exception e) {
                    // Failures are only logged; no callback reports them.
                    e.printStackTrace();
                } finally {
                    // The input bitmap is recycled whether or not filtering worked, so the caller
                    // must not use it after this call.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (render != null) {
                        render.destroy();
                        processor.destroy();
                    }
                }
            }
        });
    }
}

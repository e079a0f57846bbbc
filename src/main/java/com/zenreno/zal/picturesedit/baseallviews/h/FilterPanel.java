/*
 * Runs the filter step of the picture editor: show puts a bitmap into the preview image view and,
 * for a new bitmap, loadData builds the preset list on a worker thread and appends it on the UI
 * thread. Tapping a preset scales the preview's color channels by value/128, marks that row
 * selected and reports the strongest of red, green and blue to the PositionCallback. onSizeChanged
 * then re-centres that channel from a slider progress, and the ok button renders the tinted
 * preview into a new bitmap for the SaveResultCallback. mList, mCount, mCurrentFilter and
 * mCurrentParams are the state these paths share.
 */
package com.zenreno.zal.picturesedit.baseallviews.h;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.zal.picturesedit.FunPictureEditActivity;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.callbacks.PositionCallback;
import com.zenreno.zal.picturesedit.callbacks.SaveResultCallback;
import com.zenreno.zal.picturesedit.callbacks.SizeCallback;
import com.zenreno.zal.picturesedit.util.AnimUtils;
import com.zenreno.zal.picturesedit.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜
 */
public class FilterPanel implements View.OnClickListener, SizeCallback {
    /*****************************  view views  ************************************/
    private View rootView;
    /**
     * The preview whose color filter every filter change updates and whose drawn pixels the ok
     * button saves.
     */
    private ImageView imageView;
    private FunPictureEditActivity activity;
    private RecyclerView recyclerView;
    private SaveResultCallback resultListener;
    private PositionCallback adjustListener;

    /*****************************  datas  ************************************/
    private List<FilterItem> mList;
    private FilterAdapter adapter;
    private ColorMatrix mColorMatrix;
    private FilterItem mCurrentParams;
    private Bitmap mBackgroudBitmap = null;
    /**
     * Set in the click handler to 1, 2 or 3 for whichever of red, green or blue is largest, and
     * sent to adjustListener along with that value.
     */
    private int channelMode = 1; //R+ G- B-  ;  R- G+ B-   ; R- G- B+
    /**
     * Index of the chosen preset: -1 until a row is tapped or show finds a loaded list, and 0 is
     * the unchanged preset, so onSizeChanged and the ok button both treat values up to 0 as no
     * filter.
     */
    private int mCurrentFilter = -1;
    /**
     * Copy of mList's size, taken on the UI thread after each load; selectFilter walks only this
     * many entries.
     */
    private int mCount = 0;
    /**
     * Scratch array for the image matrix values read by getBitmapWidth and getBitmapHeight.
     */
    private float[] matrixValues = new float[10];

    /**
     * Set to true before the worker starts and cleared on the UI thread, so a second loadData call
     * returns while the list is still being built.
     */
    private boolean loading;

    public FilterPanel(View rootView, ImageView bottomImageview, FunPictureEditActivity activity, SaveResultCallback listener,
                       PositionCallback adjustListener) {
        this.rootView = rootView;
        this.imageView = bottomImageview;
        this.activity = activity;
        this.resultListener = listener;
        this.adjustListener = adjustListener;
        // initViews has to come first, because initRecycleview uses the recyclerView it finds.
        initViews();
        initRecycleview();
    }

    /**
     * 应用滤镜
     */
    private void applyFilter(FilterItem params) {
        // Example: img_filter_1 (132, 106, 69, 121) scales red by 1.03125, green by 0.828125, blue
        // by 0.5390625 and alpha by 0.9453125.
        float r = normalize_f(params.red);
        float g = normalize_f(params.green);
        float b = normalize_f(params.blue);
        float a = normalize_f(params.alpha);
        mColorMatrix.setScale(r, g, b, a);
        imageView.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
    }

    /**
     * Copies only the four channel values into the scratch item, leaving the preset in mList
     * untouched; mCurrentParams exists only after loadData's worker has created it.
     */
    private void initCurrentParams(FilterItem item) {
        mCurrentParams.red = item.red;
        mCurrentParams.green = item.green;
        mCurrentParams.blue = item.blue;
        mCurrentParams.alpha = item.alpha;
    }

    /**
     * Any position outside 0 to mCount-1, such as -1, clears every selection.
     */
    private void selectFilter(int position) {
        for (int i = 0; i < mCount; i++) {
            FilterItem item = mList.get(i);
            item.selected = position == i;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Displayed height is the drawable's bounds times the view's Y scale; the compound multiply
     * truncates back to int, so bounds of 1001 at scale 0.5 give 500.
     */
    private int getBitmapHeight() {
        int res = imageView.getDrawable().getBounds().height();
        imageView.getImageMatrix().getValues(matrixValues);
        res *= matrixValues[Matrix.MSCALE_Y];
        return res;
    }

    private int getBitmapWidth() {
        // call this after setup imageView.setImageMatrix(matrix);
        int res = imageView.getDrawable().getBounds().width();
        imageView.getImageMatrix().getValues(matrixValues);

        // Same truncation as the height, using the X scale.
        res *= matrixValues[Matrix.MSCALE_X];
        return res;
    }

    // 初始化view
    private void initRecycleview() {
        // Starts empty; loadData builds the entries on a worker thread and adds them on the UI thread.
        mList = new ArrayList<>();
        // The adapter is handed this same list object, so the later addAll on mList shows up in it
        // after notifyDataSetChanged.
        if (null == adapter)
            adapter = new FilterAdapter(mList);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Kept for onSizeChanged and the ok button, which act only when this is above 0.
                mCurrentFilter = position;
                FilterItem item = mList.get(position);
                applyFilter(item);
                selectFilter(position);
                if (null != adjustListener) {
                    // Strict comparisons keep the earlier channel on ties, so the unchanged preset
                    // reports red at 128. Example: img_filter_9 (81, 83, 151) passes through green
                    // and ends on blue, mode 3, value 151.
                    int channelValue = item.red;
                    channelMode = 1;
                    if (item.green > channelValue) {
                        channelValue = item.green;
                        channelMode = 2;
                    }
                    if (item.blue > channelValue) {
                        channelMode = 3;
                        channelValue = item.blue;
                    }

                    adjustListener.onPositionChanged(position, channelValue, channelMode);
                    // Fills the scratch item from the tapped preset, which happens only when an
                    // adjust listener is set.
                    initCurrentParams(item);
                }
            }
        });
        // Created here, before any click or show can reach applyFilter or onSizeChanged, both of
        // which write to it.
        mColorMatrix = new ColorMatrix();
    }

    // 初始化操作按钮
    private void initViews() {
        ((TextView) rootView.findViewById(R.id.center_text)).setText(R.string.img_edit_filter);
        recyclerView = rootView.findViewById(R.id.show_frams_recycleview);
        rootView.findViewById(R.id.cancle_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    /**
     * Draws the view at the displayed image size, so the current color filter is baked into the
     * returned ARGB_8888 bitmap; it needs a nonzero width and height, because Bitmap.createBitmap
     * rejects zero dimensions.
     */
    private Bitmap getViewBitmap(View view) {
        int resH = getBitmapHeight();
        int resW = getBitmapWidth();
        Bitmap bitmap = Bitmap.createBitmap(resW, resH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // Lays the view out at the bitmap's size so its drawing fills the canvas; this also
        // changes the view's own layout bounds.
        view.layout(0, 0, resW, resH);
        view.draw(canvas);
        return bitmap;
    }

    private void loadData() {
        // Blocks a second worker while one is still building; the flag is cleared in the UI-thread
        // step.
        if (loading) {
            return;
        }
        loading = true;
        ThreadPoolManager.getInstance().newExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Rows pick up the new bitmap on the notifyDataSetChanged in the UI-thread step
                // below.
                adapter.setSourceBitmap(mBackgroudBitmap);
                // Built apart from the adapter's list, which only the UI thread changes.
                final List<FilterItem> loaded = new ArrayList<>();
                // Presets are built only into an empty list. When show passes a new bitmap later,
                // loaded stays empty and the UI-thread step just rebinds the existing rows with
                // that bitmap.
                if (mList.size() == 0) { //取出第一张原图
                    Resources res = AppContext.getContext().getResources();
                    // Each preset is 128 plus or minus an offset per channel, so after division by
                    // 128 the offset is the change. This first one is 1.0 on every channel, the
                    // unchanged image, and starts out selected. Example: img_filter_18 has alpha
                    // 128 + 123 = 251, which gives 1.9609375.
                    FilterItem params = new FilterItem(res.getString(R.string.img_default_filter_t), 128, 128, 128, 128);
                    params.selected = true;
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_1), 128 + 4, 128 - 22, 128 - 59, 128 - 7);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_2), 128 - 38, 128 - 34, 128 - 21, 128 + 69);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_4), 128 + 5, 128 + 7, 128, 128 - 13);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_5), 128 - 9, 128 + 8, 128 + 7, 128 + 19);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_6), 128 + 13, 128 + 20, 128 + 13, 128 - 22);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_7), 128 - 14, 128 + 22, 128 - 1, 128 - 4);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_8), 128 - 31, 128 - 30, 128 - 15, 128 + 8);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_9), 128 - 47, 128 - 45, 128 + 23, 128 + 97);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_10), 128 - 13, 128 - 3, 128 - 23, 128 + 30);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_11), 128 + 37, 128 + 9, 128 - 20, 128 - 14);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_12), 128 - 1, 128 - 2, 128 - 18, 128 - 10);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_13), 128 - 6, 128 + 3, 128 - 4, 128 - 19);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_14), 128 - 1, 128 + 9, 128 + 13, 128 - 27);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_15), 128 + 8, 128 + 19, 128 + 46, 128 - 27);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_16), 128 + 30, 128 + 17, 128 + 28, 128 - 24);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_3), 128 - 50, 128 - 36, 128 - 37, 128 + 66);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_17), 128 - 42, 128 - 44, 128 - 64, 128 + 85);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_18), 128 - 66, 128 - 64, 128 - 65, 128 + 123);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_19), 128 - 56, 128 - 60, 128 - 80, 128 + 42);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_20), 128 - 53, 128 - 43, 128 - 43, 128 + 85);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_21), 128 - 42, 128 - 49, 128 - 46, 128 + 79);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_22), 128 - 48, 128 - 44, 128 - 44, 128 + 82);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_23), 128 - 66, 128 - 51, 128 - 43, 128 + 82);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_24), 128 - 14, 128 - 22, 128 - 32, 128 - 10);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_25), 128 - 33, 128 - 29, 128 - 32, 128 + 42);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_26), 128 - 22, 128 - 23, 128 + 18, 128 + 42);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_27), 128 - 61, 128 - 74, 128 - 90, 128 + 74);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_28), 128 - 23, 128 - 27, 128 - 39, 128 + 44);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_29), 128 - 23, 128 - 16, 128 - 14, 128 + 13);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_30), 128 - 23, 128 - 5, 128 - 8, 128 - 13);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_31), 128 - 46, 128 - 30, 128 - 16, 128 + 28);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_32), 128 + 11, 128 - 1, 128 + 10, 128 + 7);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_33), 128 - 7, 128 - 6, 128 - 13, 128 + 15);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_34), 128 - 9, 128 - 5, 128 - 4, 128 + 11);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_35), 128 - 9, 128 - 7, 128 - 26, 128 - 17);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_36), 128 - 9, 128 - 7, 128 - 3, 128 + 3);
                    loaded.add(params);
                    params = new FilterItem(res.getString(R.string.img_filter_37), 128 + 12, 128 - 6, 128 - 1, 128 - 14);
                    loaded.add(params);
                    // Created once here so that initCurrentParams and onSizeChanged have an item
                    // to write into.
                    if (null == mCurrentParams)
                        mCurrentParams = new FilterItem();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appended on the UI thread, where the adapter reads mList; mCount is
                        // updated only after the list holds the new entries.
                        mList.addAll(loaded);
                        adapter.notifyDataSetChanged();
                        loading = false;
                        mCount = mList.size();
                    }
                });
            }
        });
    }

    public void show(Bitmap bitmap) {
        rootView.setVisibility(View.VISIBLE);
        rootView.setAnimation(AnimUtils.createSlideInBottom());
        imageView.setVisibility(View.VISIBLE);
        // Compares references, so showing the same bitmap again keeps the existing list and skips
        // loadData.
        if (mBackgroudBitmap == null || mBackgroudBitmap != bitmap) {
            imageView.setImageBitmap(bitmap);
            mBackgroudBitmap = bitmap;
            loadData();
        }

        // If the worker has not delivered yet, the list is empty and the else branch sets a
        // neutral 1.0 scale; otherwise the unchanged preset at index 0 is reselected.
        if (mList.size() > 0) {
            mCurrentFilter = 0;
            FilterItem params = mList.get(0);
            applyFilter(params);
            selectFilter(mCurrentFilter);
        } else {
            applyFilter(new FilterItem(128, 128, 128, 128));
        }
    }

    @Override
    public void onSizeChanged(int progress, int channel) {
        // Values up to 0 mean no preset or the unchanged one, and the slider leaves those alone.
        if (mCurrentFilter <= 0) return;

        // Scales progress by 230/1000, so 500 gives 115 and 1000 gives 230.
        progress = (int) (progress / 1000.0f * 230);
        // Starts from the stored preset each time, so successive slider moves do not build on one
        // another.
        final FilterItem current = mList.get(mCurrentFilter);
        initCurrentParams(current);
        // The chosen channel is set to progress and the other two shift by the same amount,
        // keeping their gaps to it. Example: img_filter_1 (132, 106, 69) at channel 1 and progress
        // 115 gives sub 17, so green 89, blue 52 and red 115.
        if (1 == channel) {
            int sub = mCurrentParams.red - progress;
            mCurrentParams.green = mCurrentParams.green - sub;
            mCurrentParams.blue = mCurrentParams.blue - sub;
            mCurrentParams.red = progress;
        } else if (2 == channel) {
            int sub = mCurrentParams.green - progress;
            mCurrentParams.red = mCurrentParams.red - sub;
            mCurrentParams.blue = mCurrentParams.blue - sub;
            mCurrentParams.green = progress;
        } else {
            // Any channel other than 1 or 2 adjusts blue.
            int sub = mCurrentParams.blue - progress;
            mCurrentParams.green = mCurrentParams.green - sub;
            mCurrentParams.red = mCurrentParams.red - sub;
            mCurrentParams.blue = progress;
        }
        // Values at or below 0 become 25, a scale of 0.1953125. Progress 0 on the same preset
        // gives red 0, green -26 and blue -63, and all three turn into 25.
        if (mCurrentParams.red <= 0)
            mCurrentParams.red = 25;
        if (mCurrentParams.green <= 0)
            mCurrentParams.green = 25;
        if (mCurrentParams.blue <= 0)
            mCurrentParams.blue = 25;
        float r = normalize_f(mCurrentParams.red);
        float g = normalize_f(mCurrentParams.green);
        float bl = normalize_f(mCurrentParams.blue);
        // Alpha keeps the preset's value; only the three color channels follow the slider.
        float alpha = normalize_f(mCurrentParams.alpha);
        mColorMatrix.setScale(r, g, bl, alpha);
        imageView.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_btn:
                if (null != resultListener) {
                    // Cancel reports no result whatever preset is chosen.
                    resultListener.onResultReady(false, null);
                }
                break;
            case R.id.ok_btn:
                if (null != resultListener) {
                    // Index 0 is the identity filter and -1 means none was picked, so confirming
                    // either reports no result bitmap.
                    if (mCurrentFilter > 0) {
                        resultListener.onResultReady(true, getViewBitmap(imageView));
                    } else {
                        resultListener.onResultReady(false, null);
                    }
                }
                break;
        }
    }

    /**
     * Same value/128 mapping the adapter uses for its rows.
     */
    public float normalize_f(int p) {
        return (float) p / 128.0f;
    }

    /**
     * Lets a caller wire a slider to onSizeChanged through the SizeCallback type alone.
     */
    public SizeCallback asAdjuster() {
        return this;
    }

    /**
     * Only hides the views; the bitmap, list and selection stay, so a later show with the same
     * bitmap skips reloading.
     */
    public void hide() {
        rootView.setVisibility(View.GONE);
        rootView.setAnimation(AnimUtils.createSlideOutBottom());
        imageView.setVisibility(View.GONE);
    }
}

/*
 * Runs the sticker panel: it fills a tabbed ViewPager of sticker grids, adds a tapped sticker to
 * the StickerView, and on OK draws all stickers onto a copy of the source image. The constructor
 * binds the title and buttons, then collects the page ids on a worker thread and builds the grids,
 * tabs and pager on the UI thread. show must run before OK so that sourceBitmap is set. The save
 * draws on a worker thread and delivers the result through SaveResultCallback on the UI thread.
 * StickerView selection changes and the current sticker alpha are passed on to the StateCallback.
 */
package com.zenreno.zal.picturesedit.sticketview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenreno.zal.picturesedit.FunPictureEditActivity;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.callbacks.SaveResultCallback;
import com.zenreno.zal.picturesedit.callbacks.StateCallback;
import com.zenreno.zal.picturesedit.callbacks.ToggleCallback;
import com.zenreno.zal.picturesedit.util.AnimUtils;
import com.zenreno.zal.picturesedit.util.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StickerPanelController implements View.OnClickListener, ToggleCallback {

    private ThreadPoolManager executors;
    private View rootView;
    private StickerView stickerView;
    private FunPictureEditActivity activity;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Built in loadStickerPages and handed to the pager adapter, which serves these same views.
     */
    private List<View> pageViews;
    /**
     * Resource ids for each of the six grid pages, in tab order. They are filled on the worker
     * thread before the UI-thread step reads them.
     */
    private List<Integer> pageOneIds;
    private List<Integer> pageTwoIds;
    private List<Integer> pageThreeIds;
    private List<Integer> pageFourIds;
    private List<Integer> pageFiveIds;
    private List<Integer> pageSixIds;

    private Dialog progressDialog;
    private SaveResultCallback callback;
    /**
     * Receives onEnabled for sticker activity and onIndexChanged for the alpha value to show.
     * Every call to it is null-checked.
     */
    private StateCallback controller;

    public StickerPanelController(View rootView, StickerView stickerView,
                                  FunPictureEditActivity activity, SaveResultCallback callback,
                                  StateCallback controller) {
        this.rootView = rootView;
        this.stickerView = stickerView;
        this.activity = activity;
        this.callback = callback;
        this.controller = controller;

        // Views must be bound first, because the UI-thread step of loadStickerPages uses tabLayout
        // and viewPager.
        bindViews();
        loadStickerPages();
    }

    private void loadSticker(int pagePosition, int clickPosition) {
        // Asset paths are 1-based. For example, page 0 and cell 2 load
        // imageStickers/image1/bigimage3.png.
        String stickerPath = "imageStickers/image" + (pagePosition + 1) + "/bigimage"
                + (clickPosition + 1) + ".png";
        Bitmap sticker = loadAssetBitmap(stickerPath);
        // addSticker ignores a null bitmap, which is what loadAssetBitmap returns when the asset
        // cannot be opened.
        stickerView.addSticker(sticker);
        if (controller != null) controller.onEnabled(true);
        // The alpha control is set to 255 after each addition.
        if (controller != null) controller.onIndexChanged(255);
    }

    /**
     * resultBitmap is written on the save worker and read on the UI thread. sourceBitmap comes
     * from show, and imageMatrix is captured on the UI thread just before the save runs.
     */
    private Bitmap resultBitmap;
    private Bitmap sourceBitmap;
    private Matrix imageMatrix;

    private void saveEditedImage() {
        // The thread pool and progress dialog are created on first use and reused by later saves.
        if (executors == null) {
            executors = ThreadPoolManager.getInstance();
        }

        if (progressDialog == null) {
            progressDialog = createDialog(activity, R.string.img_edit_saving_image, false);
        }

        progressDialog.show();

        // The image view's matrix maps image pixels to view coordinates. It is read here on the UI
        // thread and inverted on the worker.
        imageMatrix = activity.mainImageView.getImageViewMatrix();
        executors.newExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // createBitmap followed by copy gives a mutable ARGB_8888 bitmap, which a Canvas
                // needs in order to draw, and leaves sourceBitmap unchanged.
                resultBitmap = Bitmap.createBitmap(sourceBitmap)
                        .copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(resultBitmap);
                float[] values = new float[9];
                imageMatrix.getValues(values);
                // Stickers are positioned in view coordinates, so each sticker matrix is followed
                // by the inverse image matrix to land on image pixels. Only the image matrix's
                // scale and translation are inverted.
                Matrix3x3 inverse = new Matrix3x3(values).invert();

                Matrix inverseMatrix = new Matrix();
                inverseMatrix.setValues(inverse.toArray());

                LinkedHashMap<Integer, StickerItem> bank = stickerView.getBank();

                // Iterating the live map in insertion order draws older stickers first, so newer
                // ones end up on top, matching onDraw.
                for (int i : bank.keySet()) {
                    StickerItem sticker = bank.get(i);
                    if (sticker == null) {
                        continue;
                    }
                    // postConcat changes each sticker's own matrix in place. The stickers are
                    // cleared right afterwards on the UI thread.
                    sticker.matrix.postConcat(inverseMatrix);
                    canvas.drawBitmap(sticker.bitmap, sticker.matrix, sticker.paint);
                }
                try {
                    // Dismissing the dialog, clearing the stickers and calling the callback all
                    // touch views, so they run on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            stickerView.clearAll();
                            if (callback != null) callback.onResultReady(true, resultBitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Bitmap loadAssetBitmap(String path) {
        // Reads from the application's assets. Any IOException is printed and null is returned.
        AssetManager am =
                AppContext.getContext().getResources().getAssets();
        InputStream is = null;
        Bitmap src = null;
        try {
            is = am.open(path);
            src = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return src;
    }

    /**
     * Resolves the string id and builds a ProgressDialog with it. The save passes false, so the
     * back key cannot dismiss the dialog while drawing.
     */
    private Dialog createDialog(Context context, int messageId, boolean cancelable) {
        return createProgressDialog(context, context.getString(messageId), cancelable);
    }

    private Dialog createProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(cancelable);
        pd.setMessage(message);
        return pd;
    }

    /**
     * One icon per tab, in page order. Its six entries match pageCount and the six id lists.
     */
    private int[] tabIcons = {
            R.drawable.drawable_holdimageicon_one,
            R.drawable.drawable_holdimageicon_two,
            R.drawable.drawable_holdimageicon_three,
            R.drawable.drawable_holdimageicon_four,
            R.drawable.drawable_holdimageicon_five,
            R.drawable.drawable_holdimageicon_six
    };

    private View createTabView(final int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_bottomtable_view,
                null);
        ImageView icon = view.findViewById(R.id.tv_title);
        icon.setImageResource(tabIcons[position]);
        return view;
    }

    /**
     * Number of grid pages built. The page-building branches handle indices 0 to 5.
     */
    private int pageCount = 6;

    private void loadStickerPages() {
        // A reused list is emptied so that a repeated load does not append a second set of pages.
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        } else {
            pageViews.clear();
        }

        if (executors == null) {
            executors = ThreadPoolManager.getInstance();
        }

        executors.newExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The lists are created and filled here before runOnUiThread is called, so the
                // UI-thread step sees them filled.
                pageOneIds = new ArrayList<>();
                pageTwoIds = new ArrayList<>();
                pageThreeIds = new ArrayList<>();
                pageFourIds = new ArrayList<>();
                pageFiveIds = new ArrayList<>();
                pageSixIds = new ArrayList<>();

                // StickerResources is created on the first load and kept for later loads.
                if (stickerResources == null) stickerResources = StickerResources.create();

                for (int id : stickerResources.pageOne) {
                    pageOneIds.add(id);
                }
                for (int id : stickerResources.pageTwo) {
                    pageTwoIds.add(id);
                }

                for (int id : stickerResources.pageThree) {
                    pageThreeIds.add(id);
                }

                for (int id : stickerResources.pageFour) {
                    pageFourIds.add(id);
                }

                for (int id : stickerResources.pageFive) {
                    pageFiveIds.add(id);
                }

                for (int id : stickerResources.pageSix) {
                    pageSixIds.add(id);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StickerGridAdapter adapter = null;
                        for (int i = 0; i < pageCount; i++) {
                            GridView gv = (GridView) View.inflate(activity,
                                    R.layout.item_edit_sticker, null);
                            // Each index binds its own id list, so grid page i shows page i's
                            // stickers.
                            if (i == 0) {
                                adapter = new StickerGridAdapter(activity, pageOneIds, i, 0);
                                gv.setAdapter(adapter);
                            } else if (1 == i) {
                                adapter = new StickerGridAdapter(activity, pageTwoIds, i, 0);
                                gv.setAdapter(adapter);
                            } else if (2 == i) {
                                adapter = new StickerGridAdapter(activity, pageThreeIds, i, 0);
                                gv.setAdapter(adapter);
                            } else if (3 == i) {
                                adapter = new StickerGridAdapter(activity, pageFourIds, i, 0);
                                gv.setAdapter(adapter);
                            } else if (4 == i) {
                                adapter = new StickerGridAdapter(activity, pageFiveIds, i, 0);
                                gv.setAdapter(adapter);
                            } else if (5 == i) {
                                adapter = new StickerGridAdapter(activity, pageSixIds, i, 0);
                                gv.setAdapter(adapter);
                            }

                            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {

                                    // The page comes from the pager's current item, and position
                                    // is the cell index within that grid. Together they choose the
                                    // asset folder and file.
                                    int pagePosition = viewPager.getCurrentItem();
                                    loadSticker(pagePosition, position);
                                }
                            });
                            pageViews.add(gv);
                        }

                        // Tabs are added only when the layout has none, so loading the pages again
                        // does not duplicate them.
                        if (tabLayout.getTabCount() == 0) {
                            // create tabs
                            for (int i = 0; i < tabIcons.length; i++) {
                                TabLayout.Tab tab = tabLayout.newTab();
                                tab.setCustomView(createTabView(i));
                                // The custom view's parent is the tab's own view. Tagging it with
                                // the index lets the click handler find which tab was tapped.
                                View parent = (View) tab.getCustomView().getParent();
                                parent.setTag(i);
                                parent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int tag = (int) view.getTag();
                                        int pagePosition = tabLayout.getTabAt(tag).getPosition();
                                        // The pager moves only when a different page was tapped.
                                        // onPageSelected then selects the matching tab.
                                        if (pagePosition != viewPager.getCurrentItem()) {
                                            viewPager.setCurrentItem(pagePosition);
                                        }
                                    }
                                });
                                tabLayout.addTab(tab);
                            }
                        }

                        StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(pageViews);
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.addOnPageChangeListener(pageChangeListener);
                        viewPager.setOffscreenPageLimit(0);
                        // The panel opens on the second page, index 1.
                        viewPager.setCurrentItem(1);
                    }
                });
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab strip in step with swipes by selecting the tab at the new page index.
            // A missing tab is skipped.
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) {
                tab.select();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private StickerResources stickerResources;

    private void bindViews() {
        tabLayout = rootView.findViewById(R.id.sticker_main_tab);
        viewPager = rootView.findViewById(R.id.sticker_main_viewpager);
        TextView tvTitle = rootView.findViewById(R.id.center_text);
        tvTitle.setText(R.string.img_edit_stickers);
        // Cancel and OK both go to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.cancle_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    public void show(Bitmap currentBitmap) {
        rootView.setVisibility(View.VISIBLE);
        rootView.setAnimation(AnimUtils.createSlideInBottom());
        stickerView.setVisibility(View.VISIBLE);
        // The bitmap given here is the base that the save draws stickers onto.
        sourceBitmap = currentBitmap;
        // StickerView keeps only the first callback it receives, so later calls to show do not
        // replace it.
        stickerView.setToggleCallback(this);
    }

    /**
     * StickerView applies this to the selected sticker, or to the newest one when nothing is
     * selected.
     */
    public void setStickerAlpha(int progress) {
        stickerView.setStickerAlpha(progress);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
        rootView.setAnimation(AnimUtils.createSlideOutBottom());
        stickerView.setVisibility(View.GONE);
    }

    /**
     * Forwards StickerView's selection state as the StateCallback's enabled state.
     */
    @Override
    public void onToggle(boolean selected) {
        if (controller != null) {
            controller.onEnabled(selected);
        }
    }

    /**
     * Sends the alpha of the selected or newest sticker, or 255 when there are none, so the
     * control shows that sticker's value.
     */
    @Override
    public void onReset() {
        if (controller != null) {
            controller.onIndexChanged(stickerView.getStickerAlpha());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                // OK draws the stickers in the background, and the result arrives later through
                // the callback.
                saveEditedImage();
                break;
            case R.id.cancle_btn:
                // Cancel discards all stickers and reports no result.
                if (stickerView != null) {
                    stickerView.clearAll();
                }

                if (callback != null) {
                    callback.onResultReady(false, null);
                }
                break;
        }
    }
}

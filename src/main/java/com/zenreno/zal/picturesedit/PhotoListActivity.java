/*
 * Shows two swipeable grid pages of images, the first filled by loadCaptures and the second by
 * loadEdits on a CaptureImageLoader, with two tab labels and a back button. Loader results come
 * back through the CaptureListener callbacks. These post onto a main-thread handler, refill the
 * matching page's list in place and refresh its adapter, or show a no-data message. Tapping an
 * item opens PhotoBrowseActivity with that page's reusable intent. Long-pressing records page,
 * position and path and opens a shared confirm dialog whose onConfirm asks the loader to delete.
 * initPages must run after bindViews, since it uses the bound pager and labels.
 */
package com.zenreno.zal.picturesedit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenreno.zal.picturesedit.baseallviews.ConfirmCallback;
import com.zenreno.zal.picturesedit.baseallviews.ConfirmDialog;
import com.zenreno.zal.picturesedit.adapter.CaptureAdapter;
import com.zenreno.zal.picturesedit.adapter.CaptureImageLoader;
import com.zenreno.zal.picturesedit.callbacks.CaptureListener;
import com.zenreno.zal.picturesedit.callbacks.SelectionCallback;
import com.zenreno.zal.picturesedit.sticketview.StickerPagerAdapter;
import com.zenreno.zal.picturesedit.util.ToastUtils;
import com.zenreno.zal.picturesedit.screen.CaptureImageEntity;

import java.util.ArrayList;
import java.util.List;

public class PhotoListActivity extends BaseActivity implements View.OnClickListener,
        CaptureListener, ConfirmCallback {
    /**
     * Created in initPages on the thread running onCreate, so posting to it moves loader callbacks
     * onto the main thread; until it exists, each of the four loader callbacks returns without
     * touching the views.
     */
    private UiHandler uiHandler;

    private TextView leftText;
    private TextView rightText;
    private ViewPager pager;

    private View firstLoadingView;
    private ProgressBar firstProgressBar;
    private TextView firstEmptyText;
    private RecyclerView firstRecyclerView;
    /**
     * The same list instance is handed to firstAdapter, so results are copied into it with clear
     * and addAll rather than reassigned; getSpanSize and the click listeners index into it by
     * adapter position.
     */
    private List<CaptureImageEntity> firstImages;
    private CaptureAdapter firstAdapter;

    private View secondLoadingView;
    private ProgressBar secondProgressBar;
    private TextView secondEmptyText;
    private RecyclerView secondRecyclerView;
    private List<CaptureImageEntity> secondImages;
    private CaptureAdapter secondAdapter;

    /**
     * Built in initPages as a CaptureImageLoader that reports back to this activity; the page
     * listener, delete callbacks and onConfirm call it without a null check, relying on initPages
     * having run.
     */
    private SelectionCallback dataSource;

    /**
     * One intent per page, reused on every tap: it carries that page's last non-empty picture list
     * under image_data plus the tapped path under index_imagepath, which each click overwrites.
     */
    private Intent firstBrowseIntent;
    private Intent secondBrowseIntent;

    private ConfirmDialog confirmDialog;

    /**
     * Created once in onCreate, so the same filter object is passed to registerReceiver.
     */
    private IntentFilter intentFilter;
    /**
     * Reloads both pages' lists whenever the "com.update.sdcard.data" broadcast arrives.
     * Registered in onCreate and unregistered in onDestroy, so a delete in the viewer on top is heard.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)
                        && "com.update.sdcard.data".equals(action)
                        && null != dataSource) {
                    dataSource.loadCaptures();
                    dataSource.loadEdits();
                }
            }
        }
    };

    /**
     * Set by the long-click listeners so onConfirm knows which page the pressed item is on. The
     * path is kept as well, because a reload while the dialog is open can move the position.
     */
    private boolean firstPageSelected = true;
    private int selectedPosition = 0;
    private String selectedPath;

    /**
     * The confirm dialog is shared by both pages. A first-page item goes to deleteCapture and a
     * second-page item goes to deleteEdit, both with the path and position saved at long-click
     * time.
     */
    @Override
    public void onConfirm() {
        if (firstPageSelected) {
            dataSource.deleteCapture(selectedPath, selectedPosition);
        } else {
            dataSource.deleteEdit(selectedPath, selectedPosition);
        }
        // Dismissed right after the delete request is sent; the outcome arrives later through
        // onCaptureDeleted or onEditDeleted.
        confirmDialog.dismiss();
    }

    @Override
    public void cancel() {
        // Closing without deleting leaves the saved page, position and path in place; the next
        // long-click overwrites all three before the dialog shows again.
        confirmDialog.dismiss();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Page 0 disables its own tab label and reloads through loadCaptures. Page 1 does the
            // same through loadEdits. The spinner shows only while that page's list is still empty.
            if (position == 0) {
                leftText.setEnabled(false);
                rightText.setEnabled(true);
                if (firstImages.size() == 0) {
                    firstLoadingView.setVisibility(View.VISIBLE);
                    firstProgressBar.setVisibility(View.VISIBLE);
                    firstEmptyText.setText(getText(R.string.img_edit_load_picture));
                }
                dataSource.loadCaptures();
            } else {
                leftText.setEnabled(true);
                rightText.setEnabled(false);
                if (secondImages.size() == 0) {
                    secondLoadingView.setVisibility(View.VISIBLE);
                    secondProgressBar.setVisibility(View.VISIBLE);
                    secondEmptyText.setText(getText(R.string.img_edit_load_picture));
                }
                dataSource.loadEdits();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCapturesLoaded(final List<CaptureImageEntity> images, final ArrayList<CaptureImageEntity> pictures) {
        // Loader results may come from another thread, so the view changes are posted to
        // uiHandler; the early return drops results that arrive before initPages has created it.
        if (null == uiHandler) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty result keeps the overlay visible with the spinner hidden and the
                // no-data text, and leaves firstImages as it was. Otherwise the list is refilled
                // in place, so firstAdapter sees the new items on notifyDataSetChanged.
                if (null == images || images.size() <= 0) {
                    firstLoadingView.setVisibility(View.VISIBLE);
                    firstProgressBar.setVisibility(View.GONE);
                    firstEmptyText.setText(R.string.def_page_no_data);
                } else {
                    firstImages.clear();
                    firstLoadingView.setVisibility(View.GONE);
                    firstImages.addAll(images);
                    firstAdapter.notifyDataSetChanged();
                    // The browse intent is reused, so these pictures stay attached until the next
                    // non-empty update replaces them.
                    firstBrowseIntent.putParcelableArrayListExtra("image_data",
                            pictures);
                }
            }
        });
    }

    @Override
    public void onEditsLoaded(final List<CaptureImageEntity> images, final ArrayList<CaptureImageEntity> pictures) {
        if (null == uiHandler) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == images || images.size() <= 0) {
                    secondLoadingView.setVisibility(View.VISIBLE);
                    secondProgressBar.setVisibility(View.GONE);
                    secondEmptyText.setText(R.string.def_page_no_data);
                } else {
                    secondImages.clear();
                    secondImages.addAll(images);
                    secondLoadingView.setVisibility(View.GONE);
                    secondAdapter.notifyDataSetChanged();
                    secondBrowseIntent.putParcelableArrayListExtra("image_data",
                            pictures);
                }
            }
        });
    }

    @Override
    public void onEditDeleted(final boolean isSuccess, final int pos) {
        if (null == uiHandler) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A successful delete on the second page reloads it. The empty check reads
                // secondImages as it stands when this runnable runs.
                if (isSuccess) {
                    dataSource.loadEdits();
                    if (secondImages.size() == 0) {
                        secondLoadingView.setVisibility(View.VISIBLE);
                        secondProgressBar.setVisibility(View.GONE);
                        secondEmptyText.setText(R.string.def_page_no_data);
                    }
                } else {
                    ToastUtils.showTextToast("Delete Fail");
                }
            }
        });
    }

    @Override
    public void onCaptureDeleted(final boolean isSuccess, final int pos) {
        if (null == uiHandler) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Mirrors onEditDeleted: a successful delete on the first page reloads it.
                if (isSuccess) {
                    dataSource.loadCaptures();
                    if (firstImages.size() == 0) {
                        firstLoadingView.setVisibility(View.VISIBLE);
                        firstProgressBar.setVisibility(View.GONE);
                        firstEmptyText.setText(R.string.def_page_no_data);
                    }
                } else {
                    ToastUtils.showTextToast("Delete Fail");
                }
            }
        });
    }

    private void initRecyclerViews() {
        // 第一页显示
        firstImages = new ArrayList<>();
        firstAdapter = new CaptureAdapter(firstImages, this);
        // Three columns per row. The lookup gives a type-1 item one column and any other type all
        // three, so types 1, 1, 2, 1 lay out as two items on row one, the type-2 item alone on row
        // two, then one item on row three.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        firstRecyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView its own size does not depend on the adapter contents, so it can
        // skip relaying out itself when items change.
        firstRecyclerView.setHasFixedSize(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (1 == firstImages.get(position).type) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        firstAdapter.setOnCaptureItemListener(new CaptureAdapter.OnCaptureItemListener() {
            @Override
            public void onItemClick(View item, int position) {
                // The tapped path is written onto the reused intent just before starting, so the
                // viewer gets this page's last loaded list plus the item to open.
                firstBrowseIntent.putExtra("index_imagepath",
                        firstImages.get(position).path);
                startActivity(firstBrowseIntent);
            }

            @Override
            public void onItemLongClick(View item, int position) {
                firstPageSelected = true;
                selectedPosition = position;
                selectedPath = firstImages.get(position).path;
                confirmDialog.show();
            }
        });
        // Adds 13 pixels of spacing to the right of and below each cell.
        firstRecyclerView.addItemDecoration(new SpacingDecoration(13));
        firstRecyclerView.setAdapter(firstAdapter);

        // 第二页显示
        final GridLayoutManager secondLayoutManager = new GridLayoutManager(this, 3);
        secondImages = new ArrayList<>();
        secondAdapter = new CaptureAdapter(secondImages, this);
        secondRecyclerView.setLayoutManager(secondLayoutManager);
        secondRecyclerView.setHasFixedSize(true);
        secondLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (1 == secondImages.get(position).type) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        secondAdapter.setOnCaptureItemListener(new CaptureAdapter.OnCaptureItemListener() {
            @Override
            public void onItemClick(View item, int position) {
                secondBrowseIntent.putExtra("index_imagepath",
                        secondImages.get(position).path);
                startActivity(secondBrowseIntent);
            }

            @Override
            public void onItemLongClick(View item, int position) {
                firstPageSelected = false;
                selectedPosition = position;
                selectedPath = secondImages.get(position).path;
                confirmDialog.show();
            }
        });
        secondRecyclerView.addItemDecoration(new SpacingDecoration(13));
        secondRecyclerView.setAdapter(secondAdapter);
    }

    private void initPages() {

        // Touching outside does not close the dialog; this activity receives its confirm and
        // cancel through ConfirmCallback.
        confirmDialog = new ConfirmDialog(this, getString(R.string.img_select_delete_msg));
        confirmDialog.setCancelOnTouchOutside(false);
        confirmDialog.setCallback(this);


        // The handler is created before the loader and before the loadCaptures call at the end of
        // this method, so the first results can be posted.
        uiHandler = new UiHandler();
        dataSource = new CaptureImageLoader(this);

        firstBrowseIntent = new Intent(this, PhotoBrowseActivity.class);
        secondBrowseIntent = new Intent(this, PhotoBrowseActivity.class);

        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);

        List<View> pages = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Both pages inflate the same layout, so each child view is looked up by id within its own
        // page root to keep the two sets apart.
        View firstView = inflater.inflate(R.layout.item_photo_page, null);
        View secondView = inflater.inflate(R.layout.item_photo_page, null);

        pages.add(firstView);
        pages.add(secondView);
        //初始化第一页显示
        firstLoadingView = firstView.findViewById(R.id.loading);
        firstProgressBar = firstLoadingView.findViewById(R.id.pb_load);
        firstEmptyText = firstLoadingView.findViewById(R.id.tv_load);
        firstRecyclerView = firstView.findViewById(R.id.page_recycle_view);
        //初始化第二页显示
        secondLoadingView = secondView.findViewById(R.id.loading);
        secondProgressBar = secondLoadingView.findViewById(R.id.pb_load);
        secondEmptyText = secondLoadingView.findViewById(R.id.tv_load);
        secondRecyclerView = secondView.findViewById(R.id.page_recycle_view);

        StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(pages);

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
        // Must follow the findViewById calls above, since it configures both recycler views.
        initRecyclerViews();
        // ViewPager does not call onPageSelected for the starting page, so page 0's loading state
        // and first load are set up by hand here.
        firstLoadingView.setVisibility(View.VISIBLE);
        firstProgressBar.setVisibility(View.VISIBLE);
        firstEmptyText.setText(getText(R.string.img_edit_load_picture));
        dataSource.loadCaptures();
    }

    private void bindViews() {
        // 返回按钮
        findViewById(R.id.photo_back).setOnClickListener(this);
        leftText = findViewById(R.id.left_text);
        rightText = findViewById(R.id.right_text);
        pager = findViewById(R.id.photo_page);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        // bindViews comes first because initPages sets listeners on the tab labels and an adapter
        // on the pager that it finds.
        bindViews();
        initPages();
        if (null == intentFilter) {
            intentFilter = new IntentFilter("com.update.sdcard.data");
        }
        // Registered after initPages, so a broadcast always finds dataSource set; onDestroy
        // unregisters it.
        registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
        // That is caught here so onDestroy cannot crash.
        try {
            if (null != updateReceiver) {
                unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                // Switching pages through the labels goes through pageChangeListener, which
                // updates the labels and reloads the page when the item changes.
                pager.setCurrentItem(0);
                break;
            case R.id.right_text:
                pager.setCurrentItem(1);
                break;
            case R.id.photo_back:
                finish();
                break;
        }
    }

    /**
     * Puts a fixed gap, in pixels, to the right of and below every item; with no left or top
     * offset the first column and top row sit flush with the grid's edges.
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = outRect.bottom = spacing;
        }
    }

    /**
     * Empty handler built with the no-argument constructor, which binds it to the Looper of the
     * thread creating it; that is the main thread in onCreate, and the shown code uses it only to
     * post runnables.
     */
    private static class UiHandler extends Handler {
    }
}

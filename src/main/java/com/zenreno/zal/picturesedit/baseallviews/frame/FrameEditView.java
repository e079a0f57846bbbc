/*
 * Runs the frame-picking panel of the picture editor: a horizontal list of frame thumbnails, a
 * background frame image and the edited picture laid over it. show stores the picture and calls
 * refreshPreview, which sets the chosen background. After posts to the UI thread, it classifies
 * the source's shape and sizes the picture view to the background's on-screen size, scaling the
 * bitmap when needed. Frame items are built on a pool thread and handed to the UI thread, and taps
 * on them update selectedIndex and frameNumber through FrameItemClickListener. OK captures the
 * parent view as a bitmap for the callback; cancel reports no result.
 */
package com.zenreno.zal.picturesedit.baseallviews.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.zal.picturesedit.FunPictureEditActivity;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.baseallviews.AutoImageEditView;
import com.zenreno.zal.picturesedit.baseallviews.EditMainMyAutoImageEditView;
import com.zenreno.zal.picturesedit.callbacks.SaveResultCallback;
import com.zenreno.zal.picturesedit.util.AnimUtils;
import com.zenreno.zal.picturesedit.util.DisplayUtils;
import com.zenreno.zal.picturesedit.util.EmptyHelper;
import com.zenreno.zal.picturesedit.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class FrameEditView implements View.OnClickListener {

    private EditMainMyAutoImageEditView mainEditView;
    private ImageView bgImageView;
    private int sourceWidth;
    private int sourceHeight;
    private RecyclerView recyclerView;
    FrameAdapter adapter;
    private List<FrameItem> frameItems;
    /**
     * Set by the loader thread to the number of built items; it bounds the loop in
     * setSelectedIndex.
     */
    private int frameCount;
    private Bitmap sourceBitmap;
    /**
     * Index into frameItems of the frame shown. It starts at 0 to match the item the loader marks
     * selected, and FrameItemClickListener writes it.
     */
    int selectedIndex = 0;
    /**
     * Scratch buffer that getScaledWidth and getScaledHeight share for reading the background's
     * image matrix; Matrix.getValues fills the first nine entries.
     */
    private float[] matrixValues = new float[10];
    /**
     * One-based frame number, which the click listener keeps equal to selectedIndex + 1;
     * layoutFrame picks its padding from it.
     */
    int frameNumber = 1;
    // 图片的类型  0 竖着的图片 ， 1 横着的图片 ， 2其他尺寸的图片 3.其他默认情况
    private int imageOrientation = 0;
    private View rootView;
    private View parentView;
    private FunPictureEditActivity activity;
    private SaveResultCallback callback;

    /**
     * bindViews looks views up in the parent view and initViews in the root view; initViews also
     * starts loading the items.
     */
    public FrameEditView(View root, View parent, FunPictureEditActivity act, SaveResultCallback cb) {
        this.rootView = root;
        this.parentView = parent;
        this.activity = act;
        this.callback = cb;
        bindViews();
        initViews();
    }


    /**
     * Defers layoutFrame with a post, so the background's drawable bounds and image matrix are
     * read on a later UI-thread pass.
     */
    private void layoutFitWidth() {
        bgImageView.post(new Runnable() {
            @Override
            public void run() {
                layoutFrame(getScaledWidth(), getScaledHeight());
            }
        });

    }

    // 判断背景图片类型
    private void onImageTypeDetected(int bgRes) {
        // Example: 1000 x 2400 gives case 0, since 2400 >= 2200. 1920 x 1080 gives case 1. 1080 x
        // 1920 fails both tests and gives case 2. If setSourceSize was never called, both sizes
        // are 0 and the first test holds.
        if (bgRes > 0) {
            if (sourceHeight >= sourceWidth * 2.2) {
                imageOrientation = 0;
                layoutVertical();
                EmptyHelper.doNothing("devtag", "竖着的图片");
            } else if (sourceWidth > sourceHeight) {
                imageOrientation = 1;
                layoutHorizontal();
                EmptyHelper.doNothing("devtag", "横着的图片");
            } else {
                //  3.其他尺寸的图片
                imageOrientation = 2;
                layoutFitWidth();
                EmptyHelper.doNothing("devtag", "其他图片");
            }
        } else {
            //   3.其他默认情况
            imageOrientation = 3;
            // With no background resource, the picture view takes the full screen size, and
            // layoutFrame runs at once instead of being posted.
            layoutFrame(DisplayUtils.getScreenWidth(AppContext.getContext()), screenHeight());
            EmptyHelper.doNothing("devtag", "默认图片");
        }
    }

    private void layoutFrame(int scaledWidth, int scaledHeight) {
        FrameLayout.LayoutParams layoutParams;
        // Each listed frame number gets its own vertical padding on the background view; numbers
        // not listed get none.
        if(6 == frameNumber){
            bgImageView.setPadding(0, 30, 0, 28);
        }else if( 1 == frameNumber){
            bgImageView.setPadding(0, 1, 0, 1);
        }else if( 2 == frameNumber  || 5 == frameNumber || 7 == frameNumber ){
            bgImageView.setPadding(0, 1, 0, 0);
        }else if( 9 == frameNumber ){
            bgImageView.setPadding(0, 0, 0, 1);
        }else if(12 == frameNumber){
            bgImageView.setPadding(0, 1, 0, 1);
        }else if(16 == frameNumber){
            bgImageView.setPadding(0, 0, 0, 1);
        }else if(17 == frameNumber){
            bgImageView.setPadding(0, 1, 0, 1);
        }else{
            bgImageView.setPadding(0, 0, 0, 0);
        }

        layoutParams = frameLayoutParams(); //设置图片显示的宽高
        //宽度留出2像素空隙
        layoutParams.width = scaledWidth - 2;
        layoutParams.height = scaledHeight ;

        // Cases 1 to 3 scale the source so it covers the screen. With a 1080 x 1920 screen and a
        // 540 x 1280 bitmap, scaleX is 2.0 and scaleY is 1.5, so 2.0 is used and the bitmap
        // becomes 1080 x 2560.
        if (imageOrientation > 0) {
            final float scaleX = DisplayUtils.getScreenWidth(AppContext.getContext()) * 1.0f / sourceBitmap.getWidth();
            final float scaleY = screenHeight() * 1.0f / sourceBitmap.getHeight();
            final float scale = Math.max(scaleX, scaleY);
            final Bitmap scaledBitmap = scaleBitmap(sourceBitmap, scale);
            mainEditView.setBitmaps(scaledBitmap);
            mainEditView.post(new Runnable() {
                @Override
                public void run() {
                    mainEditView.refresh();
                }
            });
        } else {
            //竖着的图片直接使用原始图片
            mainEditView.setBitmaps(sourceBitmap);
            // Frame 18, the only number above 17 that the 18 items produce, gets no refresh here.
            if (frameNumber > 17) {
                return;
            }
            mainEditView.post(new Runnable() {
                @Override
                public void run() {
                    mainEditView.refresh();
                }
            });
        }

    }

    private int screenHeight() {
        return DisplayUtils.getScreenHeight(AppContext.getContext());
    }

    /**
     * Marks only the item at index; an index outside 0..frameCount-1 leaves none selected.
     * notifyDataSetChanged rebinds every row, which also clears the previous highlight.
     */
    final void setSelectedIndex(int index) {
        for (int i = 0; i < frameCount; i++) {
            frameItems.get(i).selected = i == index;
        }
        adapter.notifyDataSetChanged();
    }

    final void refreshPreview() {
        // Until the loader has delivered items the list is empty; FrameNotifyTask calls this again
        // once they arrive.
        if (frameItems.size() == 0) {
            return;
        }
        final FrameItem frameItem = frameItems.get(selectedIndex);
        bgImageView.setImageResource(frameItem.bgRes);
        // Classification runs after a post, and the layout step it picks may post again. All of it
        // therefore reads fields such as frameNumber only after the current click handler has
        // finished assigning them.
        bgImageView.post(() -> {

            onImageTypeDetected(frameItem.bgRes);

        });
    }

    private int getScaledHeight() {
        if (bgImageView == null) {
            return screenHeight();
        } else {
            // On-screen height is the drawable's bounds height times the matrix's Y scale: bounds
            // 600 tall at scale 1.8 give 1080, truncated to int.
            final int drawableHeight = bgImageView.getDrawable().getBounds().height();
            bgImageView.getImageMatrix().getValues(matrixValues);
            return (int) (drawableHeight * matrixValues[Matrix.MSCALE_Y]);
        }
    }

    private int getScaledWidth() {
        if (bgImageView == null) {
            return DisplayUtils.getScreenWidth(AppContext.getContext());
        } else {
            // Same as getScaledHeight, using the X scale.
            final int drawableWidth = bgImageView.getDrawable().getBounds().width();
            bgImageView.getImageMatrix().getValues(matrixValues);
            return (int) (drawableWidth * matrixValues[Matrix.MSCALE_X]);
        }
    }

    private FrameLayout.LayoutParams frameLayoutParams() {
        // The cast holds only while the picture view sits in a FrameLayout.
        return (FrameLayout.LayoutParams) mainEditView.getLayoutParams();
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.center_text);
        titleView.setText(R.string.img_edit_edit_frame);
        recyclerView = (RecyclerView) findViewById(R.id.show_fram_recycleview);
        findViewById(R.id.cancle_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        loadFrameItems();
    }

    /**
     * The adapter is attached to the still-empty list first. A pool thread then builds the items,
     * and the UI thread adds them to that same list and reports the change.
     */
    private void loadFrameItems() {
        frameItems = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);//布局管理对象
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为水平布局：
        recyclerView.setLayoutManager(layoutManager);//设置布局管理器
        adapter = new FrameAdapter(frameItems);
        recyclerView.setAdapter(adapter);//设置Adapter
        ThreadPoolManager.getInstance().newExecutor().execute(() -> {
            int[] icons = new int[]{
                    R.drawable.fram_icon1
                    , R.drawable.fram_icon2
                    , R.drawable.fram_icon3
                    , R.drawable.fram_icon4
                    , R.drawable.fram_icon5
                    , R.drawable.fram_icon6
                    , R.drawable.fram_icon7
                    , R.drawable.fram_icon8
                    , R.drawable.fram_icon9
                    , R.drawable.fram_icon10
                    , R.drawable.fram_icon11
                    , R.drawable.fram_icon12
                    , R.drawable.fram_icon13
                    , R.drawable.fram_icon14
                    , R.drawable.fram_icon15
                    , R.drawable.fram_icon16
                    , R.drawable.fram_icon17
                    , R.drawable.fram_icon18

            };
            int[] bgs = new int[]{
                    R.drawable.fram_bg1
                    , R.drawable.fram_bg2
                    , R.drawable.fram_bg3
                    , R.drawable.fram_bg4
                    , R.drawable.fram_bg5
                    , R.drawable.fram_bg6
                    , R.drawable.fram_bg7
                    , R.drawable.fram_bg8
                    , R.drawable.fram_bg9
                    , R.drawable.fram_bg10
                    , R.drawable.fram_bg11
                    , R.drawable.fram_bg12
                    , R.drawable.fram_bg13
                    , R.drawable.fram_bg14
                    , R.drawable.fram_bg15
                    , R.drawable.fram_bg16
                    , R.drawable.fram_bg17
                    , R.drawable.fram_bg18

            };
            // Built apart from the adapter's list, which only the UI thread changes.
            final List<FrameItem> loaded = new ArrayList<>();
            // Builds 18 items pairing icons[i] with bgs[i]; the count must stay equal to both
            // array lengths.
            for (int i = 0; i < 18; i++) {
                final FrameItem item = new FrameItem();
                item.iconRes = icons[i];
                item.bgRes = bgs[i];
                loaded.add(item);

            }
            // The first frame starts selected, matching the initial selectedIndex of 0 and
            // frameNumber of 1.
            loaded.get(0).selected = true;
            frameCount = loaded.size();

            // The list change and its notification must happen on the UI thread, in this order.
            activity.runOnUiThread(() -> frameItems.addAll(loaded));
            activity.runOnUiThread(new FrameNotifyTask(this));
            // Taps reach FrameItemClickListener, which drives selection and the preview.
            adapter.setOnItemClickListener(new FrameItemClickListener(this));

        });
    }


    private void bindViews() {
        mainEditView = parentView.findViewById(R.id.fram1photo);
        bgImageView = parentView.findViewById(R.id.bg_images);
        mainEditView.setDisplayType(AutoImageEditView.DisplayType.FIT_TO_SCREEN);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's size. The drawing is clipped to a
     * rectangle inset on each side by the picture view's left and top offsets: a 1080-wide view
     * with the picture view at left 20 keeps x from 20 to 1060.
     */
    private Bitmap captureView(View view) {

        int w = view.getWidth(); //获取宽度
        int h = view.getHeight(); //获取高度
        //生成一个 Bitmap
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        //利用View 画一张图（View.draw(Canvas) 会使用它所关联的 Bitmap导出View的内容）
        Canvas canvas = new Canvas(bmp);
        //设置背景为透明色
        canvas.drawColor(AppContext.getContext().getResources().getColor(android.R.color.transparent));
        canvas.save();
        Rect rect = new Rect();
        rect.left = mainEditView.getLeft();
        rect.top = mainEditView.getTop();
        rect.right = w - mainEditView.getLeft();
        rect.bottom = h - mainEditView.getTop();
        canvas.clipRect(rect);
        canvas.save();
        canvas.restore();
        view.draw(canvas);
        // 获取处理后的图片
        return bmp;
    }

    /**
     * Scales both axes by ratio through a matrix, without filtering; a ratio of 2.0 turns 540 x
     * 1280 into 1080 x 2560.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        final int height = origin.getHeight();
        final int width = origin.getWidth();
        final Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }

    /**
     * Same deferral as layoutFitWidth.
     */
    private void layoutVertical() {
        bgImageView.post(new Runnable() {
            @Override
            public void run() {
                layoutFrame(getScaledWidth(), getScaledHeight());
            }
        });
    }

    private void layoutHorizontal() {
        // Returns early if the background view was not found; otherwise it defers like
        // layoutFitWidth.
        if (bgImageView == null) {return;}
        bgImageView.post(new Runnable() {
            @Override
            public void run() {
                layoutFrame(getScaledWidth(), getScaledHeight());
            }
        });
    }

    /**
     * Hides both the panel and the picture area it edits.
     */
    public void hide() {
        getRootView().setVisibility(View.GONE);
        getRootView().setAnimation(AnimUtils.createSlideOutBottom());
        getParentView().setVisibility(View.GONE);
    }

    private View findViewById(int resId) {
        return rootView.findViewById(resId);
    }

    private View getRootView() {
        return rootView;
    }

    private View getParentView() {
        return parentView;
    }

    @Override
    public void onClick(View v) {
        // OK hands back a capture of the parent view with true, and cancel reports false with no
        // bitmap. Both do nothing without a callback.
        if (v.getId() == R.id.ok_btn) {
            if (callback == null) {return;}
            callback.onResultReady(true, captureView(getParentView()));
        } else if (v.getId() == R.id.cancle_btn) {
            if (callback == null) {return;}
            callback.onResultReady(false, null);
        }
    }

    /**
     * These sizes are read by onImageTypeDetected when it classifies the picture, so they must be
     * set before show for the first preview to use them.
     */
    public void setSourceSize(int w, int h) {
        this.sourceWidth = w;
        this.sourceHeight = h;
    }

    public void show(Bitmap bitmap) {
        getRootView().setVisibility(View.VISIBLE);
        getRootView().setAnimation(AnimUtils.createSlideInBottom());
        getParentView().setVisibility(View.VISIBLE);
        // The bitmap is stored before refreshPreview because layoutFrame reads sourceBitmap.
        this.sourceBitmap = bitmap;
        refreshPreview();
    }
}

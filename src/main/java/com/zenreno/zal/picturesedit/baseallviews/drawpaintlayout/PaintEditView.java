/*
 * Runs the doodle panel of the picture editor. It finds the panel's buttons, width seek bar and
 * colour tab strip inside rootView and passes colour, width and eraser choices on to
 * CustomPaintLayout. On confirm, a background SavePaintTask draws the painted layer onto a canvas
 * and reports through SaveResultCallback. The constructor runs bindViews before setupPanel. show
 * stores the bitmap that saveBitmap later hands to the task, and release cancels a pending save
 * and recycles that bitmap. Brush and eraser widths are kept apart and both map to seek bar steps
 * 0 to 10 through the same fixed table.
 */
package com.zenreno.zal.picturesedit.baseallviews.drawpaintlayout;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zenreno.zal.picturesedit.FunPictureEditActivity;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.callbacks.SaveResultCallback;
import com.zenreno.zal.picturesedit.util.AnimUtils;
import com.zenreno.zal.picturesedit.util.DisplayUtils;

import java.lang.ref.WeakReference;

/**
 * 绘图（涂鸦）-view;
 */

public class PaintEditView implements View.OnClickListener {
    /**
     * Panel root: shown and hidden by show and hide, and every control in bindViews is looked up
     * under it.
     */
    private View rootView;
    /**
     * Drawing surface: gets colour, width and eraser mode, is cleared on cancel and after a save,
     * and its painted bitmap is what SavePaintTask draws.
     */
    private CustomPaintLayout paintLayout;
    /**
     * Receives (false, null) on cancel and (true, bitmap) after a save; it is null-checked before
     * each use, so it may be null.
     */
    private SaveResultCallback callback;
    /**
     * Toggles eraser mode when clicked; hidden while the colour swatches are showing.
     */
    private View rightAction;
    private ImageView rightPen;
    private ImageView leftEase;
    /**
     * Floating label that shows the current step above the thumb, visible only during a drag.
     */
    private TextView popText;
    private View seekbarContainer;
    private SeekBar seekBar;
    /**
     * Set by show, passed to the save task and recycled by release.
     */
    private Bitmap bitmap;
    /**
     * Inset in pixels (15dp) at each end of the seek bar track, used to place popText over the
     * thumb.
     */
    private float thumbMargin;

    /**
     * Filled lazily from activity in selectColor and setupPanel; the color_none click reads it
     * directly, so it relies on setupPanel having filled it during construction.
     */
    private Resources resources;
    private TabLayout tabLayout;
    /**
     * One params object shared by all 35 swatches; it is created in setupPanel before any
     * addColorItem call.
     */
    private FrameLayout.LayoutParams itemLayoutParams;
    private TextView rightText;
    private View colorNoneView;

    private FunPictureEditActivity activity;
    /**
     * Width for step 0, and the width applied in setupPanel while a tool's width is still unset.
     */
    private int defaultWidth =10;
    /**
     * Width for step 10, the top of the table.
     */
    private int maxWidth =200;//最大宽度
    /**
     * -1 means not yet chosen; setupPanel then uses defaultWidth, and getWidthIndex maps -1 to
     * step 0.
     */
    private int brushWidth =-1;//画笔宽度
    private int eraserWidth =-1;//橡皮宽度
    /**
     * Decides which of the two widths the seek bar edits and which tool icon shows as selected.
     */
    private boolean eraserMode =false;//橡皮模式标志位
    private TextView brushText;

    /**
     * The fields are assigned first because bindViews and setupPanel read activity and
     * paintLayout.
     */
    public PaintEditView(View rootView, CustomPaintLayout paintLayout,
                         FunPictureEditActivity activity, SaveResultCallback callback) {
        this.rootView = rootView;
        this.paintLayout = paintLayout;
        this.callback = callback;
        this.activity = activity;
        // Must run before setupPanel, which uses seekBar, popText and tabLayout found here.
        bindViews();
        setupPanel();
    }
    /**
     * Wraps one swatch in a custom tab and puts the click handling on the tab's own view, so a tap
     * selects the tab, applies that colour and leaves eraser mode.
     */
    private void addColorItem(final ImageView imageView, final int position) {
        imageView.setLayoutParams(itemLayoutParams);
        // The first swatch gets a different background drawable from the other 34.
        if (position == 0) {
            imageView.setBackgroundResource(R.drawable.drawable_paing_oneselect);
        } else {
            imageView.setBackgroundResource(R.drawable.drawable_mypaingselect);
        }
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(imageView);
        // The custom view's parent is the tab view; the listener goes there so the whole tab cell
        // responds, and the boxed position is stored as its tag.
        View view = (View) tab.getCustomView().getParent();
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Integer tag = (Integer) v.getTag();
                // Tabs are added in order 0 to 34, so the tag is also the tab index.
                tabLayout.getTabAt(tag).select();
                selectColor(tag);
                //如果当前是橡皮模式，那么久变为画笔模式，
                if(eraserMode){
                    paintLayout.setEraser(false);
                    eraserMode=false;
                    updateToolState();
                    brushText.setText(activity.getResources().getText(R.string.img_edit_brushs));
                }

            }
        });
        tabLayout.addTab(tab);
    }
    /**
     * Maps swatch position 0 to 34 onto main_paint_color1 to 35, one higher than the position; for
     * example, position 3 gives main_paint_color4. Positions outside that range change nothing,
     * and without resources or an activity it returns early.
     */
    private void selectColor(int position) {
        if (resources == null) {
            if (activity == null) {
                return;
            }
            resources = activity.getResources();
        }
        switch (position) {
            case 0:
                setPaintColor(resources.getColor(R.color.main_paint_color1));
                break;
            case 1:
                setPaintColor(resources.getColor(R.color.main_paint_color2));
                break;
            case 2:
                setPaintColor(resources.getColor(R.color.main_paint_color3));
                break;
            case 3:
                setPaintColor(resources.getColor(R.color.main_paint_color4));
                break;
            case 4:
                setPaintColor(resources.getColor(R.color.main_paint_color5));
                break;
            case 5:
                setPaintColor(resources.getColor(R.color.main_paint_color6));
                break;
            case 6:
                setPaintColor(resources.getColor(R.color.main_paint_color7));
                break;
            case 7:
                setPaintColor(resources.getColor(R.color.main_paint_color8));
                break;
            case 8:
                setPaintColor(resources.getColor(R.color.main_paint_color9));
                break;
            case 9:
                setPaintColor(resources.getColor(R.color.main_paint_color10));
                break;
            case 10:
                setPaintColor(resources.getColor(R.color.main_paint_color11));
                break;
            case 11:
                setPaintColor(resources.getColor(R.color.main_paint_color12));
                break;
            case 12:
                setPaintColor(resources.getColor(R.color.main_paint_color13));
                break;
            case 13:
                setPaintColor(resources.getColor(R.color.main_paint_color14));
                break;
            case 14:
                setPaintColor(resources.getColor(R.color.main_paint_color15));
                break;
            case 15:
                setPaintColor(resources.getColor(R.color.main_paint_color16));
                break;
            case 16:
                setPaintColor(resources.getColor(R.color.main_paint_color17));
                break;
            case 17:
                setPaintColor(resources.getColor(R.color.main_paint_color18));
                break;
            case 18:
                setPaintColor(resources.getColor(R.color.main_paint_color19));
                break;
            case 19:
                setPaintColor(resources.getColor(R.color.main_paint_color20));
                break;
            case 20:
                setPaintColor(resources.getColor(R.color.main_paint_color21));
                break;
            case 21:
                setPaintColor(resources.getColor(R.color.main_paint_color22));
                break;
            case 22:
                setPaintColor(resources.getColor(R.color.main_paint_color23));
                break;
            case 23:
                setPaintColor(resources.getColor(R.color.main_paint_color24));
                break;
            case 24:
                setPaintColor(resources.getColor(R.color.main_paint_color25));
                break;
            case 25:
                setPaintColor(resources.getColor(R.color.main_paint_color26));
                break;
            case 26:
                setPaintColor(resources.getColor(R.color.main_paint_color27));
                break;
            case 27:
                setPaintColor(resources.getColor(R.color.main_paint_color28));
                break;
            case 28:
                setPaintColor(resources.getColor(R.color.main_paint_color29));
                break;
            case 29:
                setPaintColor(resources.getColor(R.color.main_paint_color30));
                break;
            case 30:
                setPaintColor(resources.getColor(R.color.main_paint_color31));
                break;
            case 31:
                setPaintColor(resources.getColor(R.color.main_paint_color32));
                break;
            case 32:
                setPaintColor(resources.getColor(R.color.main_paint_color33));
                break;
            case 33:
                setPaintColor(resources.getColor(R.color.main_paint_color34));
                break;
            case 34:
                setPaintColor(resources.getColor(R.color.main_paint_color35));
                break;
        }
    }

    /**
     * Inverse of the width table in onStopTrackingTouch: turns the active tool's width back into a
     * seek bar step, so brushWidth 130 gives 7. Widths not in the table, including the unset -1,
     * give 0.
     */
    private int getWidthIndex(){
        if(!eraserMode){//当前是画笔模式
            if(10==brushWidth){
                return 0;
            }else if(20==brushWidth){
                return 1;
            }else if(40==brushWidth){
                return 2;
            }else if(60==brushWidth){
                return 3;
            }else if(70==brushWidth){
                return 4;
            }else if(80==brushWidth){
                return 5;
            }else if(90==brushWidth){
                return 6;
            }else if(130==brushWidth){
                return 7;
            }else if(150==brushWidth){
                return 8;
            }else if(180==brushWidth){
                return 9;
            }else if(maxWidth==brushWidth){
                return 10;
            }
        }else{//橡皮模式

            if(10==eraserWidth){
               return 0;
            }else if(20==eraserWidth){
                return 1;
            }else if(40==eraserWidth){
                return 2;
            }else if(60==eraserWidth){
                return 3;
            }else if(70==eraserWidth){
                return 4;
            }else if(80==eraserWidth){
                return 5;
            }else if(90==eraserWidth){
                return 6;
            }else if(130==eraserWidth){
                return 7;
            }else if(150==eraserWidth){
                return 8;
            }else if(180==eraserWidth){
                return 9;
            }else if(maxWidth==eraserWidth){
                return 10;
            }

        }
        // Fallback for widths that match no entry.
        return 0;
    }
    /**
     * Pushes starting widths to paintLayout (true for eraser, false for brush, as in
     * onStopTrackingTouch), installs the seek bar listener and builds the colour swatches.
     */
    private void setupPanel() {
        // Both widths are still -1 during construction, so each tool starts at defaultWidth.
        if(-1!=eraserWidth){
            paintLayout.setWidth(eraserWidth,true);
        }else {
            paintLayout.setWidth(defaultWidth,true);
        }
        if(-1!=brushWidth){
            paintLayout.setWidth(brushWidth,false);
        }else{
            paintLayout.setWidth(defaultWidth,false);
        }
        //thumb 预留的一点空间。
        thumbMargin = DisplayUtils.dpToPx(15.0F);
        if (resources == null) {
            if (activity == null) {
                // With no activity, neither the seek bar listener nor the swatches are set up.
                return;
            }
            resources = activity.getResources();
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from onClick arrive with fromUser false and are ignored, so
                // the label moves only during a drag.
                if (!fromUser) {
                    return;
                }
                popText.setText(String.valueOf(progress));
                float width = popText.getWidth();
                float sp = seekBar.getLeft();
                float max = Math.abs(seekBar.getMax());
                // Usable track length is the bar width minus the margin at both ends, divided into
                // per-step spacing. For example, width 600, margin 45 and max 10 give 51 per step;
                // progress 4 puts the label at left - labelWidth/2 + 45 + 204, centred over the
                // thumb.
                float x = seekBar.getWidth() - thumbMargin * 2;
                x = x / max;
                popText.setX(sp - width / 2 + thumbMargin + x * progress);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                popText.setVisibility(View.VISIBLE);
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                popText.setVisibility(View.INVISIBLE);
                //改变宽度；
                int progress = seekBar.getProgress();
                // Step table: 0 to defaultWidth, then 20, 40, 60, 70, 80, 90, 130, 150, 180, and
                // 10 to maxWidth. A step outside 0 to 10 leaves the width as it was.
                if(eraserMode){//橡皮模式，就更新橡皮宽度；
                    if(progress==0){
                        eraserWidth=defaultWidth;
                    }else if(1==progress){
                        eraserWidth=20;
                    }else if(2==progress){
                        eraserWidth=40;
                    }else if(3==progress){
                        eraserWidth=60;
                    }else if(4==progress){
                        eraserWidth=70;
                    }else if(5==progress){
                        eraserWidth=80;
                    }else if(6==progress){
                        eraserWidth=90;
                    }else if(7==progress){
                        eraserWidth=130;
                    }else if(8==progress){
                        eraserWidth=150;
                    }else if(9==progress){
                        eraserWidth=180;
                    }else if(10==progress){
                        eraserWidth=maxWidth;
                    }
                }else{//画笔模式，就更新画笔宽度；
                    if(0==progress){
                        brushWidth=defaultWidth;
                    }else if(1==progress){
                        brushWidth=20;
                    }else if(2==progress){
                        brushWidth=40;
                    }else if(3==progress){
                        brushWidth=60;
                    }else if(4==progress){
                        brushWidth=70;
                    }else if(5==progress){
                        brushWidth=80;
                    }else if(6==progress){
                        brushWidth=90;
                    }else if(7==progress){
                        brushWidth=130;
                    }else if(8==progress){
                        brushWidth=150;
                    }else if(9==progress){
                        brushWidth=180;
                    }else if(10==progress){
                        brushWidth=maxWidth;
                    }
                }
                //更新宽度；
                if(eraserMode){
                    paintLayout.setWidth(eraserWidth,true);
                }else{
                    paintLayout.setWidth(brushWidth,false);
                }

            }
        });

        // Swatches are built only when the strip is still empty, so tabs are never added twice.
        if (tabLayout.getTabCount() == 0) {
            // Each item is a tenth of the screen width, so about ten swatches show at once, and as high as
            // the tab.
            itemLayoutParams = new FrameLayout.LayoutParams(DisplayUtils.getScreenWidth(activity) / 10, FrameLayout.LayoutParams.MATCH_PARENT);
            // 35 matches the cases in selectColor: swatch i shows drawable_background_i and
            // selects main_paint_color(i+1).
            for (int i = 0; i < 35; i++) {
                ImageView imageView = new ImageView(activity);
                // Padding is in raw pixels, not dp.
                imageView.setPadding(3, 3, 3, 3);
                switch (i) {

                    case 0:
                        imageView.setImageResource(R.drawable.drawable_background_0);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.drawable_background_1);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.drawable_background_2);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.drawable_background_3);
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.drawable_background_4);
                        break;
                    case 5:
                        imageView.setImageResource(R.drawable.drawable_background_5);
                        break;
                    case 6:
                        imageView.setImageResource(R.drawable.drawable_background_6);
                        break;
                    case 7:
                        imageView.setImageResource(R.drawable.drawable_background_7);
                        break;
                    case 8:
                        imageView.setImageResource(R.drawable.drawable_background_8);
                        break;
                    case 9:
                        imageView.setImageResource(R.drawable.drawable_background_9);
                        break;
                    case 10:
                        imageView.setImageResource(R.drawable.drawable_background_10);
                        break;
                    case 11:
                        imageView.setImageResource(R.drawable.drawable_background_11);
                        break;
                    case 12:
                        imageView.setImageResource(R.drawable.drawable_background_12);
                        break;
                    case 13:
                        imageView.setImageResource(R.drawable.drawable_background_13);
                        break;
                    case 14:
                        imageView.setImageResource(R.drawable.drawable_background_14);
                        break;
                    case 15:
                        imageView.setImageResource(R.drawable.drawable_background_15);
                        break;
                    case 16:
                        imageView.setImageResource(R.drawable.drawable_background_16);
                        break;
                    case 17:
                        imageView.setImageResource(R.drawable.drawable_background_17);
                        break;
                    case 18:
                        imageView.setImageResource(R.drawable.drawable_background_18);
                        break;
                    case 19:
                        imageView.setImageResource(R.drawable.drawable_background_19);
                        break;
                    case 20:
                        imageView.setImageResource(R.drawable.drawable_background_20);
                        break;
                    case 21:
                        imageView.setImageResource(R.drawable.drawable_background_21);
                        break;
                    case 22:
                        imageView.setImageResource(R.drawable.drawable_background_22);
                        break;
                    case 23:
                        imageView.setImageResource(R.drawable.drawable_background_23);
                        break;
                    case 24:
                        imageView.setImageResource(R.drawable.drawable_background_24);
                        break;
                    case 25:
                        imageView.setImageResource(R.drawable.drawable_background_25);
                        break;
                    case 26:
                        imageView.setImageResource(R.drawable.drawable_background_26);
                        break;
                    case 27:
                        imageView.setImageResource(R.drawable.drawable_background_27);
                        break;
                    case 28:
                        imageView.setImageResource(R.drawable.drawable_background_28);
                        break;
                    case 29:
                        imageView.setImageResource(R.drawable.drawable_background_29);
                        break;
                    case 30:
                        imageView.setImageResource(R.drawable.drawable_background_30);
                        break;
                    case 31:
                        imageView.setImageResource(R.drawable.drawable_background_31);
                        break;
                    case 32:
                        imageView.setImageResource(R.drawable.drawable_background_32);
                        break;
                    case 33:
                        imageView.setImageResource(R.drawable.drawable_background_33);
                        break;
                    case 34:
                        imageView.setImageResource(R.drawable.drawable_background_34);
                        break;

                }
                addColorItem(imageView, i);
            }
        }
    }

    /**
     * Looks up every control and makes this object their click listener; each lookup result is
     * used right away, so the layout must contain all of these ids.
     */
    private void bindViews() {
        rightAction = rootView.findViewById(R.id.do_right_action);
        rightAction.setOnClickListener(this);
        rightPen = rootView.findViewById(R.id.right_pen);
        leftEase = rootView.findViewById(R.id.left_ease);
        popText = rootView.findViewById(R.id.tvPop);
        seekbarContainer = rootView.findViewById(R.id.seekbar_views);
        leftEase.setOnClickListener(this);
        rightPen.setOnClickListener(this);
        seekBar = rootView.findViewById(R.id.seekbar);
        tabLayout = rootView.findViewById(R.id.color_tab);
        View cancleBtn = rootView.findViewById(R.id.cancle_btn);
        View okbtn = rootView.findViewById(R.id.ok_btn);
        cancleBtn.setOnClickListener(this);
        okbtn.setOnClickListener(this);
         colorNoneView = rootView.findViewById(R.id.color_none);
        colorNoneView.setOnClickListener(this);

         rightText = rootView.findViewById(R.id.right_text);
        rightText.setOnClickListener(this);

        brushText = rootView.findViewById(R.id.brush_text);
        brushText.setOnClickListener(this);
        //更新工具的状态；
        updateToolState();
    }

    /**
     * Syncs only the selected state of the two tool icons; callers set paintLayout's eraser mode
     * themselves.
     */
    private void updateToolState() {
        //当前是橡皮删除模式
        if(eraserMode){
        leftEase.setSelected(true);
        rightPen.setSelected(false);
        }else{
            //当前是画笔模式
        leftEase.setSelected(false);
        rightPen.setSelected(true);
        }
    }

    /**
     * Cancel, ok, color_none and unknown ids return early; the remaining cases fall through to the
     * setProgress call at the end, so the seek bar shows the active tool's width.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_btn:
                if (paintLayout != null) {
                    // Cancel discards the strokes and reports no result with a null bitmap.
                    paintLayout.clearPaint();
                }
                if (callback != null) {
                    callback.onResultReady(false, null);
                }
                return;
            case R.id.ok_btn:
                saveBitmap();
                return;
            case R.id.color_none:
                // Applies main_paint_color4, the same colour as swatch 3.
                setPaintColor(resources.getColor(R.color.main_paint_color4));
                return;
            // Switches to colour picking: hides the width controls and shows the swatches. The
            // enabled flags mark which of the two labels is active, and brush_text does the
            // reverse.
            case R.id.right_text:
                rightText.setEnabled(false);
                brushText.setEnabled(true);
                seekbarContainer.setVisibility(View.GONE);
                rightAction.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                colorNoneView.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.brush_text:
                rightText.setEnabled(true);
                brushText.setEnabled(false);
                seekbarContainer.setVisibility(View.VISIBLE);
                rightAction.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                colorNoneView.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                // break rather than return, so the seek bar is resynced below.
                break;
            case R.id.do_right_action:
                //改变橡皮模式
                if(eraserMode){
                    eraserMode=false;
                }else{
                    eraserMode=true;
                }
                updateToolState();
                paintLayout.setEraser(eraserMode);
                break;
            // Forces eraser mode and relabels brushText with the eraser string.
            case R.id.left_ease:
                eraserMode=true;
                updateToolState();
                paintLayout.setEraser(true);
                brushText.setText(activity.getResources().getText(R.string.img_edit_erasers));
               break;
            case R.id.right_pen:
                eraserMode=false;
                updateToolState();
                paintLayout.setEraser(false);
                brushText.setText(activity.getResources().getText(R.string.img_edit_brushs));
                break;
            default:
                return;
        }
        // Setting progress here fires onProgressChanged with fromUser false, which leaves popText
        // alone, and no width is committed.
        seekBar.setProgress(getWidthIndex());
    }

    /**
     * 显示
     */
    public void show(Bitmap bitmap) {
        // The bitmap stored here is the one a later saveBitmap passes to the task, or null if show
        // was never called.
        rootView.setVisibility(View.VISIBLE);
        rootView.setAnimation(AnimUtils.createSlideInTop());
        paintLayout.setVisibility(View.VISIBLE);
        this.bitmap = bitmap;
    }

    /**
     * At most one save is kept; a newer request cancels the previous one.
     */
    private SavePaintTask task;

    public void release() {
        // Stops a pending save before the bitmap it may use is recycled.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void saveBitmap() {
        // A fresh task is created on every call after cancelling any earlier one that is still
        // running.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        task = new SavePaintTask(activity, this);
        task.execute(bitmap);
    }

    protected void setPaintColor(int color) {
        // Single point through which every colour choice reaches paintLayout.
        paintLayout.setColor(color);
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Hides the panel and the drawing surface; the strokes are not cleared.
        rootView.setVisibility(View.GONE);
        rootView.setAnimation(AnimUtils.createSlideOutBottom());
        paintLayout.setVisibility(View.GONE);
    }

    /**
     * Holds the owning panel only through a WeakReference, so a pending save does not keep it
     * reachable; both callbacks do nothing once it is gone.
     */
    private static final class SavePaintTask extends ImageSaveTask {
        WeakReference<PaintEditView> ownerRef;

        SavePaintTask(FunPictureEditActivity activity, PaintEditView paintEditView) {
            super(activity);
            this.ownerRef = new WeakReference<>(paintEditView);
        }

        /**
         * Uses only the translation and scale entries of the matrix, ignoring rotation and skew,
         * and truncates the translation to int (12.7 becomes 12). It then draws the painted layer
         * at the origin under that transform.
         */
        @Override public void applyMatrix(Canvas canvas, Matrix matrix) {
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            int deltaX = (int) matrixValues[Matrix.MTRANS_X];
            int deltaY = (int) matrixValues[Matrix.MTRANS_Y];
            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];
            // Each exit path below restores the canvas, keeping save and restore balanced.
            canvas.save();
            canvas.translate(deltaX, deltaY);
            canvas.scale(scaleX, scaleY);
            if (ownerRef == null) {
                canvas.restore();
                return;
            }
            PaintEditView paintEditView = ownerRef.get();
            if (paintEditView == null) {
                canvas.restore();
                return;
            }
            if (paintEditView.paintLayout.getPaintBit() != null) {
                canvas.drawBitmap(paintEditView.paintLayout.getPaintBit(), 0, 0, null);
            }
            canvas.restore();
        }

        /**
         * Clears the strokes, reports success with the saved bitmap, then drops the owner
         * reference.
         */
        @Override public void onImageSaved(Bitmap bitmap) {
            if (ownerRef == null) {
                return;
            }
            PaintEditView paintEditView = ownerRef.get();
            if (paintEditView == null) {
                return;
            }
            paintEditView.paintLayout.clearPaint();
            if (paintEditView.callback != null) {
                paintEditView.callback.onResultReady(true, bitmap);
            }
            // Clearing the reference makes any later call return at the first check.
            if (ownerRef != null) {
                ownerRef.clear();
                ownerRef = null;
            }
        }
    }
}

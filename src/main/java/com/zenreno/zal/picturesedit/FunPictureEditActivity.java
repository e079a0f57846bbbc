/*
 * Hosts a single-image editor. An image path arrives by intent, a loader built with this activity
 * decodes it, and results that come back through the callbacks are posted to the main thread and
 * become editBitmap, shown in mainImageView. Each bottom tab opens one editing panel, built on
 * first use, while editMode records which panel is open. A panel's result returns through
 * onResultReady and applyBitmap, which records the old and new bitmaps in the undo history and
 * closes the panel. Back closes an open panel or asks before leaving, and saving hands editBitmap
 * to the loader, whose onSaved opens the photo browser.
 */
package com.zenreno.zal.picturesedit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.zenreno.zal.picturesedit.baseallviews.AutoImageEditView;
import com.zenreno.zal.picturesedit.baseallviews.ConfirmCallback;
import com.zenreno.zal.picturesedit.baseallviews.ConfirmDialog;
import com.zenreno.zal.picturesedit.baseallviews.MyAutoImageEditViewForEdit;
import com.zenreno.zal.picturesedit.baseallviews.MyCameraViewForImage;
import com.zenreno.zal.picturesedit.baseallviews.cropeditlayout.CropEditView;
import com.zenreno.zal.picturesedit.baseallviews.cropeditlayout.CropImageView;
import com.zenreno.zal.picturesedit.baseallviews.drawpaintlayout.CustomPaintLayout;
import com.zenreno.zal.picturesedit.baseallviews.drawpaintlayout.PaintEditView;
import com.zenreno.zal.picturesedit.baseallviews.h.FilterPanel;
import com.zenreno.zal.picturesedit.baseallviews.frame.FrameEditView;
import com.zenreno.zal.picturesedit.baseview.DrawEditView;
import com.zenreno.zal.picturesedit.baseview.GraffitiDrawView;
import com.zenreno.zal.picturesedit.baseview.RotateEditView;
import com.zenreno.zal.picturesedit.baseview.RotateView;
import com.zenreno.zal.picturesedit.callbacks.ImageLoadCallback;
import com.zenreno.zal.picturesedit.callbacks.PositionCallback;
import com.zenreno.zal.picturesedit.callbacks.SaveResultCallback;
import com.zenreno.zal.picturesedit.callbacks.SizeCallback;
import com.zenreno.zal.picturesedit.callbacks.StateCallback;
import com.zenreno.zal.picturesedit.edittxtdraw.TextEditPanel;
import com.zenreno.zal.picturesedit.sticketview.StickerPanelController;
import com.zenreno.zal.picturesedit.sticketview.StickerView;
import com.zenreno.zal.picturesedit.undoredo.BitmapLoader;
import com.zenreno.zal.picturesedit.undoredo.UndoRedoPanel;
import com.zenreno.zal.picturesedit.undoredo.loader.LoaderCallback;
import com.zenreno.zal.picturesedit.util.AnimUtils;
import com.zenreno.zal.picturesedit.util.BitmapUtils;
import com.zenreno.zal.picturesedit.util.MediaStoreUtils;
import com.zenreno.zal.picturesedit.util.ToastUtils;
import com.zenreno.zal.picturesedit.util.uri.LastImageStore;

import java.lang.ref.WeakReference;

public class FunPictureEditActivity extends BaseActivity implements ImageLoadCallback, View.OnClickListener, ConfirmCallback, SaveResultCallback, PositionCallback, StateCallback{

    private Dialog savingDialog;
    private String filePath;
    /**
     * editMode is 0 when no panel is open and otherwise the open panel's tab position plus one.
     * selectType picks the loader method in loadImage and is changed by the retry button.
     */
    private int editMode,selectType;
    private TabLayout bottomTabs;
    private Bitmap editBitmap;
    /**
     * Created once in loadImage and kept for retries and for saving.
     */
    private LoaderCallback imageLoader;
    private MainHandler mainHandler;
    private View doView;
    private ViewStub topStub,bottomStub;//上下加载
    private boolean bottomStubInflated = false,topStubInflated= false;//是否加载过
    private FilterPanel filterEditor;
    private StickerPanelController stickerEditor;
    private TextEditPanel textEditor;
    private RotateEditView rotateEditor;
    private CropEditView cropEditor;
    private PaintEditView paintEditor;
    private DrawEditView drawEditor;
    private FrameEditView frameEditor;
    private View filterSliderRow,stickerSliderRow;
    private SeekBar filterSeekBar,stickerSeekBar;
    private SizeCallback filterAdjuster;
    private View topView;
    private MyCameraViewForImage cameraImageView;
    private ProgressBar loadingProgress;
    private View loadingView;
    private TextView loadingText,retryText;
    public MyAutoImageEditViewForEdit mainImageView;
    /**
     * onLoaded takes the camera capture path only when both are above 0, so -1 keeps it on the
     * plain path.
     */
    private int surfaceWidth = -1,surfaceHeight = -1;

    /**
     * Handed to each panel and to the undo panel in place of this, and cleared in onDestroy.
     */
    private WeakReference<FunPictureEditActivity> activityRef;
    public UndoRedoPanel editHistory;
    private ConfirmDialog exitDialog;
    /**
     * Channel last reported by the filter panel and sent back with every slider drag. It stays 1
     * until the first report.
     */
    private int filterChannel = 1;

    /**
     * 显示编辑Tab选项
     */
    private void resetEditMode(){
        // Does nothing when no panel is open. Each case hides the open panel and gives back what
        // opening it took away: scaling and moving for modes that turned them off, visibility for
        // modes that hid mainImageView. Then the tabs and top bar slide back in and editMode
        // returns to 0.
        if(editMode!=0){
            bottomTabs.setVisibility(View.VISIBLE);
            bottomTabs.setAnimation(AnimUtils.createSlideInBottom());
            switch (editMode){
                case 1:
                    stickerSliderRow.setVisibility(View.GONE);
                    stickerEditor.hide();
                    mainImageView.setScaleEnabled(true);
                    mainImageView.setIndexImageMoveStatus(true);
                    break;
                case 2:
                    filterSliderRow.setVisibility(View.GONE);
                    filterEditor.hide();
                    mainImageView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    textEditor.hide();
                    mainImageView.setScaleEnabled(true);
                    mainImageView.setIndexImageMoveStatus(true);
                    break;
                case 4:
                    rotateEditor.hide();
                    break;
                case 5:
                    cropEditor.hide();
                    mainImageView.setScaleEnabled(true);
                    break;
                case 6:
                    drawEditor.hide();
                    mainImageView.setVisibility(View.VISIBLE);
                    mainImageView.setScaleEnabled(true);
                    mainImageView.setIndexImageMoveStatus(true);
                    break;
                case 7:
                    frameEditor.hide();
                    mainImageView.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    paintEditor.hide();
                    mainImageView.setScaleEnabled(true);
                    mainImageView.setIndexImageMoveStatus(true);
                    break;
            }
            doView.setBackgroundColor(getResources().getColor(R.color.main_edit_image_bg));
            mainImageView.setVisibility(View.VISIBLE);
            editMode = 0;
            topView.setVisibility(View.VISIBLE);
            topView.setAnimation(AnimUtils.createSlideInTop());
        }
    }

    /**
     * Opens the panel for newEditMode, but only from the no-panel state and only once an image is
     * loaded. Asking for the mode already open returns at once, the text panel refuses with a
     * toast, and from any other open panel the call does nothing.
     */
    private void switchEditMode(int newEditMode) {
        if (editMode == newEditMode) {
            return;
        }
        if (3 == editMode) {//上次点击的文字编辑如果没有退出编辑状态不让切换
            ToastUtils.showToastResId(R.string.img_edit_exit_txt_modle);
            return;
        }
        if (editMode==0) {//在未编辑模式下操作
            if (editBitmap != null) {
                doView.setBackgroundColor(getResources().getColor(R.color.image_edit_bg));
                // Resets any zoom to 1 so the panel starts from the unzoomed image.
                if(mainImageView.getScale()!=1f){
                    mainImageView.zoomTo(1f, 500f);
                }
                bottomTabs.setVisibility(View.GONE);
                bottomTabs.setAnimation(AnimUtils.createSlideOutBottom());
                topView.setVisibility(View.GONE);
                topView.setAnimation(AnimUtils.createSlideOutTop());
                // ViewStub.inflate can run only once per stub, since it takes the stub out of the
                // layout. The flags stop later switches from calling it again and let the
                // findViewById lookups below reach the inflated views.
                if(!topStubInflated){
                    topStub.inflate();
                    topStubInflated = true;
                }
                if(!bottomStubInflated){
                    bottomStub.inflate();
                    bottomStubInflated = true;
                }
                // Each case builds its panel on first use from views inside the inflated stubs and
                // reuses it afterwards. Modes that work over mainImageView turn off its scaling
                // and moving, and modes that show their own copy of the image hide it.
                switch (newEditMode) {
                    case 1:
                        if (stickerEditor == null) {
                            View stickerPicker = findViewById(R.id.image_sticker_view);
                            StickerView stickerView = findViewById(R.id.edit_sticker);
                            stickerEditor = new StickerPanelController(stickerPicker, stickerView, activityRef.get(), this,this);
                        }
                        stickerEditor.show(editBitmap);
                        mainImageView.setScaleEnabled(false);
                        mainImageView.setIndexImageMoveStatus(false);
                        break;
                    case 2:
                        if (filterEditor == null) {
                            View filterPicker = findViewById(R.id.image_edit_filter_views);
                            ImageView filterImage = findViewById(R.id.filter_image_view);
                            filterEditor = new FilterPanel(filterPicker, filterImage, activityRef.get(), this, this);
                        }
                        // The filter panel becomes the slider's target only once. filterSeekBar
                        // ignores moves while filterAdjuster is null.
                        if (filterAdjuster == null) {
                            filterEditor.asAdjuster();
                            filterAdjuster = filterEditor;
                        }
                        filterEditor.show(editBitmap);
                        mainImageView.setVisibility(View.GONE);
                        break;
                    case 3:
                        if (textEditor == null) {
                            RelativeLayout panel = findViewById(R.id.edit_txt_view);
                            RelativeLayout maskView = findViewById(R.id.text_view_layout);
                            textEditor = new TextEditPanel(panel,maskView,this, activityRef.get());
                        }
                        textEditor.show(editBitmap);
                        mainImageView.setScaleEnabled(false);
                        mainImageView.setIndexImageMoveStatus(false);
                        break;

                    case 4:
                        if (rotateEditor == null) {
                            RotateView rotateImageView = findViewById(R.id.do_bitmap_view);
                            View rotatePicker = findViewById(R.id.image_rotate_view);
                            rotateEditor = new RotateEditView(rotatePicker, rotateImageView, this);
                        }
                        rotateEditor.show(editBitmap, true);
                        mainImageView.setVisibility(View.GONE);
                        break;
                    case 5:
                        if (cropEditor == null) {
                            View cropPicker = findViewById(R.id.image_crop_view);
                            CropImageView cropImageView = findViewById(R.id.cropmageView);
                            cropEditor = new CropEditView(cropPicker, cropImageView, this);
                        }
                        cropEditor.show(editBitmap);
                        mainImageView.setVisibility(View.GONE);
                        break;
                    case 6:
                        if (drawEditor == null) {
                            View linePicker = findViewById(R.id.image_draw_point_view);
                            GraffitiDrawView graffiti = findViewById(R.id.draw_view);
                            View drawLayout = findViewById(R.id.drawLayout);
                            View drawStatus = findViewById(R.id.draw_uodo_panel);
                            drawEditor = new DrawEditView(linePicker, graffiti, drawLayout, drawStatus, activityRef.get(), this);
                        }
                        mainImageView.setScaleEnabled(false);
                        mainImageView.setIndexImageMoveStatus(false);
                        mainImageView.setVisibility(View.VISIBLE);
                        // The draw panel also gets the current height of mainImageView, read after
                        // the view was made visible above.
                        drawEditor.show(editBitmap, mainImageView.getHeight());
                        break;
                    case 7:
                        if (frameEditor == null) {
                            View framPicker = findViewById(R.id.image_edit_fram_views);
                            View topFrame = findViewById(R.id.show_fram_top_views);
                            frameEditor = new FrameEditView(framPicker, topFrame, activityRef.get(), this);
                        }
                        // The frame panel gets the bitmap's own width and height before show.
                        frameEditor.setSourceSize(editBitmap.getWidth(), editBitmap.getHeight());
                        mainImageView.setVisibility(View.GONE);
                        frameEditor.show(editBitmap);
                        break;
                    case 8:
                        if (paintEditor == null) {
                            View paintPicker = findViewById(R.id.image_edit_paing_views);
                            CustomPaintLayout paintLayout = findViewById(R.id.paint_show_view);
                            paintEditor = new PaintEditView(paintPicker, paintLayout, activityRef.get(), this);
                        }
                        paintEditor.show(editBitmap);
                        mainImageView.setScaleEnabled(false);
                        mainImageView.setIndexImageMoveStatus(false);
                        break;
                }
                // Set only after a panel opened. Without an image, editMode stays 0 and only the
                // toast runs.
                editMode = newEditMode;
            } else {
                ToastUtils.showToastResId(R.string.img_edit_image_emtyp);
            }
        }
    }

    /**
     * When editHistory.hasHistory(true) reports entries, leaving first goes through exitDialog:
     * its onConfirm finishes and its cancel dismisses it. Otherwise the activity finishes at once.
     */
    private void confirmExit() {
        if (editHistory.hasHistory(true)) {
            exitDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Runs on every handleIntent, so each new intent builds a fresh handler, weak reference, exit
     * dialog and undo panel.
     */
    private void setUpListeners() {
        mainHandler = new MainHandler();
        // A new intent may arrive with a panel open; it is closed as Back would close it.
        resetEditMode();
        activityRef = new WeakReference<>(this);
        exitDialog = new ConfirmDialog(this, getString(R.string.def_page_exit_without_save));
        exitDialog.setCancelOnTouchOutside(false);
        exitDialog.setCallback(this);
        editHistory = new UndoRedoPanel(activityRef.get(), topView);

        // Tab position p opens mode p + 1. Selecting the same tab again calls the same switch,
        // which returns early when that mode is already open.
        bottomTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchEditMode(tab.getPosition() + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                switchEditMode(tab.getPosition() + 1);
            }
        });

        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags reach the filter panel. setProgress calls from onPositionChanged
                // arrive with fromUser false, so they are not echoed back.
                if (fromUser) {
                    if (filterAdjuster != null) {
                        filterAdjuster.onSizeChanged(progress, filterChannel);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        stickerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (stickerEditor != null) {
                        stickerEditor.setStickerAlpha(progress);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Reads the image source from the current intent and then either starts loading or ends the
     * activity. The path extra wins, and the intent's data URI is used only when that extra is
     * missing or empty and LastImageStore resolves the URI to a non-empty path.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if(intent!=null){
            filePath = intent.getStringExtra("index_select_file_path");
            selectType = intent.getIntExtra("index_select_image_type",0);
            // Camera sizes apply only to select type 2. Other types get -1, also after a new
            // intent, and skip the camera path.
            if(2 == selectType){
                surfaceWidth = intent.getIntExtra("surface_width",-1);
                surfaceHeight = intent.getIntExtra("surface_height",-1);
            }else{
                surfaceWidth = -1;
                surfaceHeight = -1;
            }
            if(TextUtils.isEmpty(filePath)){
                Uri data = intent.getData();
                if (data != null) {
                    String path = LastImageStore.getPath(FunPictureEditActivity.this, data);
                    if (!TextUtils.isEmpty(path)) {
                        filePath = path;
                    }
                }
            }
        }
        // With no usable path, the activity shows a toast and finishes before listeners are set up
        // or loading starts.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showToastResId(R.string.def_page_no_data);
            finish();
            return;
        }
        // Listeners come before loading because the load callbacks post through the mainHandler
        // created in setUpListeners.
        setUpListeners();
        loadImage();
    }

    /**
     * Must run before handleIntent, because setUpListeners attaches to bottomTabs and both seek
     * bars, and the callbacks write into the loading views found here.
     */
    private void bindViews() {
        topView = findViewById(R.id.edit_top_view);
        cameraImageView = findViewById(R.id.camera_showimages);
        mainImageView = findViewById(R.id.main_image);
        bottomTabs = findViewById(R.id.main_bottom_tables);
        findViewById(R.id.back_btns).setOnClickListener(this);
        findViewById(R.id.title_save_image).setOnClickListener(this);
        doView = findViewById(R.id.image_do_view);

        topStub = findViewById(R.id.sub_top_view);
        bottomStub = findViewById(R.id.bottom_view_sub);

        filterSliderRow = findViewById(R.id.ll_filter);
        filterSeekBar = findViewById(R.id.sb_smooth_value);
        // A max of 1000 matches the scale onPositionChanged maps channel values onto, and it
        // bounds the progress handed to the filter panel.
        filterSeekBar.setMax(1000);

        stickerSliderRow = findViewById(R.id.ll_sticker);
        stickerSeekBar = findViewById(R.id.sb_sticker_value);

        loadingView = findViewById(R.id.loading_view);
        loadingText = loadingView.findViewById(R.id.tv_load);
        loadingProgress = loadingView.findViewById(R.id.pb_load);
        retryText = loadingView.findViewById(R.id.tv_resh);
    }

    /**
     * selectType 1 calls reloadScaledImage, 2 calls loadScaledImage, and any other value calls
     * loadFullImage.
     */
    private void loadImage() {
        if (imageLoader == null) {
            imageLoader = new BitmapLoader(this);
        }
        if (1 == selectType) {
            imageLoader.reloadScaledImage(filePath);
        } else if (2 == selectType) {
            imageLoader.loadScaledImage(filePath);
        } else {
            imageLoader.loadFullImage(filePath);
        }
    }

    /**
     * Saving needs a loaded image. The progress dialog is built once, cannot be dismissed with
     * Back, and stays up until onSaved dismisses it.
     */
    private void saveImage() {
        if (editBitmap == null) {
            ToastUtils.showToastResId(R.string.img_edit_image_emtyp);
        } else {
            if (savingDialog == null) {
                savingDialog = createLoadingDialog(FunPictureEditActivity.this, R.string.img_edit_saving_image, false);
            }
            savingDialog.show();
            imageLoader.saveBitmap(editBitmap);
        }
    }

    /**
     * Wraps createProgressDialog with a string resource. The cancel flag sets whether the user can
     * dismiss the dialog with Back.
     */
    public Dialog createLoadingDialog(Context context, int strResId, boolean cancel) {
        return createProgressDialog(context, context.getString(strResId), cancel);
    }

    public Dialog createProgressDialog(Context context, String message, boolean cancel) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(cancel);
        dialog.setMessage(message);
        return dialog;
    }

    @Override
    public void onEnabled(boolean enabled) {//有无贴纸
        // The sticker alpha slider row follows the sticker panel's enabled state.
        stickerSliderRow.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailed() {
        // A null handler means onDestroy already ran or setup never happened, so late loader
        // callbacks do nothing.
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastResId(R.string.img_edit_image_load_fail);
                loadingView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(getString(R.string.img_edit_image_load_fail));
                retryText.setVisibility(View.VISIBLE);
                // Retry cycles selectType so each try uses another loader method: 1 goes to 3, 2
                // goes to 1, and any other value goes to 2. Starting from 0, repeated failures run
                // loadScaledImage, reloadScaledImage, loadFullImage, then loadScaledImage again.
                // The surface sizes are not reread, so a retry into type 2 keeps them at -1 unless
                // the intent itself was type 2.
                retryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(1==selectType){
                            selectType = 3;
                        }else if(2!=selectType){
                            selectType = 2;
                        }else{
                            selectType = 1;
                        }
                        loadImage();
                    }
                });
            }
        });
    }

    @Override
    public void cancel() {
        exitDialog.dismiss();
    }

    /**
     * 编辑结果回调
     */
    @Override
    public void onResultReady(boolean succeed, Bitmap bitmap) {
        // A failed or empty result passes the current bitmap back. applyBitmap treats it as
        // unchanged and only closes the panel, or shows the empty-image toast when there is no
        // current bitmap.
        if (succeed && bitmap != null) {
            applyBitmap(bitmap, true);
        } else {
            applyBitmap(editBitmap, false);
        }
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        if (mainHandler == null) {
            return;
        }
        // Runs on the main thread. A null bitmap goes through onFailed, which posts the failure
        // screen in turn.
        mainHandler.post(() -> {
            if (bitmap == null) {
                onFailed();
            } else {
                // Camera path: the view is sized to the surface and given the bitmap, and the
                // capture is posted so it runs in a later main-thread message than those changes.
                // The result of BitmapUtils.captureView, not the decoded bitmap, becomes
                // editBitmap.
                if(surfaceWidth>0 && surfaceHeight>0){//显示相机图片
                    cameraImageView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams cameraViewLayoutParams = cameraImageView.getLayoutParams();
                    cameraViewLayoutParams.width = surfaceWidth;
                    cameraViewLayoutParams.height = surfaceHeight;
                    cameraImageView.setImageBitmap(bitmap);
                    mainImageView.setVisibility(View.GONE);
                    cameraImageView.post(() -> {
                        Bitmap captureBitmap = BitmapUtils.captureView(cameraImageView);
                        applyBitmap(captureBitmap, false);
                        cameraImageView.setVisibility(View.GONE);
                        mainImageView.setVisibility(View.VISIBLE);
                    });
                }else{
                    cameraImageView.setVisibility(View.GONE);
                    mainImageView.setVisibility(View.VISIBLE);
                    // A freshly loaded image is not an undo step, so no history entry is added.
                    applyBitmap(bitmap, false);
                }
                // The loading view is hidden as soon as this runs, before any posted camera
                // capture finishes.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSaved(boolean save, String path, String name) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dismissed whether or not the save worked. On failure the user stays in the
                // editor with editBitmap as it was.
                if (savingDialog != null && savingDialog.isShowing()) {
                    savingDialog.dismiss();
                }
                // On success the browser gets the saved path, the media store update gets the path
                // and name, and this editor finishes.
                if (save) {
                    Intent intent = new Intent(FunPictureEditActivity.this,PhotoBrowseActivity.class);
                    intent.putExtra("capture_iamgepath",path);
                    startActivity(intent);
                    ToastUtils.showToastResId(R.string.image_save_success);
                    MediaStoreUtils.updateMediaImage(path, name);
                    finish();
                } else {
                    ToastUtils.showToastResId(R.string.img_edit_save_error);
                }
            }
        });
    }

    @Override
    public void onIndexChanged(int alpha) {
        // A programmatic setProgress, so the listener's fromUser check keeps this alpha from going
        // back to the sticker panel.
        stickerSeekBar.setProgress(alpha);
    }

    @Override
    public void onPositionChanged(int filterIndex, int channelValue, int channel) {
        // A filter index above 0 shows the filter slider; 0 (the original) or below hides it.
        if(filterIndex>0){
            filterSliderRow.setVisibility(View.VISIBLE);
        }else{
            filterSliderRow.setVisibility(View.GONE);
        }
        // Kept so later drags send their progress to the same channel.
        filterChannel = channel;
        // Maps channelValue onto the 0 to 1000 bar: 115 gives 500 and 230 gives 1000. The
        // SeekBar clamps larger values to its max.
        filterSeekBar.setProgress((int) (channelValue * 1000.0f / 230.0f));
    }

    /**
     * The exit dialog was confirmed, so the activity leaves without saving.
     */
    @Override
    public void onConfirm() {
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 brings the edited text back. Null data is ignored, and a missing color or
        // style extra reads as 0. The text reaches the text panel only if that panel has been
        // created.
        if(1 == requestCode){
            if(data == null){
                return;
            }
            String showText = data.getStringExtra("show_text");
            int color = data.getIntExtra("text_color",0);
            int style = data.getIntExtra("text_style",0);
            if(textEditor!=null){
                textEditor.applyEditedText(showText,color,style);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel, including the text panel that switchEditMode will not
        // leave. Only with no panel open does it lead to the exit check.
        if(editMode == 0){
            confirmExit();
        }else{
            resetEditMode();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btns:
                confirmExit();
                break;
            case R.id.title_save_image:
                saveImage();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before bindViews looks up its views, and bindViews must run
        // before handleIntent, which wires listeners onto those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_picture_edit);
        bindViews();
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        // The handler goes first: pending posts are dropped, and nulling it makes later loader
        // callbacks return early.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (editHistory != null) {
            editHistory.release();
            editHistory = null;
        }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        // The current bitmap is recycled after the undo panel has been released.
        if (editBitmap != null && !editBitmap.isRecycled()) {
            editBitmap.recycle();
            editBitmap = null;
        }
        // Panels are built only when first opened, so a panel that was never opened is still null
        // and is skipped.
        if (rotateEditor != null) {
            rotateEditor.resetRotation();
            rotateEditor = null;
        }
        if (paintEditor != null) {
            paintEditor.release();
            paintEditor = null;
        }
        if (cropEditor != null) {
            cropEditor.release();
            cropEditor = null;
        }
        super.onDestroy();
    }

    /**
     * 以新的意图重新加载
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent, which handleIntent reads. Without it
        // the first intent would be loaded again.
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    /**
     * Installs a newly edited or loaded bitmap. A null bitmap closes any panel and shows the
     * empty-image toast, and the same object as editBitmap only closes the panel. Otherwise, with
     * addHistory the previous and new bitmaps go to the undo history. The image is then shown fit
     * to screen, the panel closes, and editBitmap moves to the new bitmap.
     */
    public void applyBitmap(Bitmap bitmap, boolean addHistory) {
        if (bitmap == null) {
            resetEditMode();
            ToastUtils.showToastResId(R.string.img_edit_image_emtyp);
            return;
        }
        if (editBitmap != null && editBitmap == bitmap) {
            resetEditMode();
            return;
        }
        if (addHistory) {
            editHistory.addBitmaps(editBitmap, bitmap);
            topView.setVisibility(View.VISIBLE);
            topView.setAnimation(AnimUtils.createSlideInTop());
        }
        mainImageView.setImageBitmap(bitmap);
        mainImageView.setDisplayType(AutoImageEditView.DisplayType.FIT_TO_SCREEN);
        resetEditMode();
        editBitmap = bitmap;
    }

    /**
     * Built with the default constructor, so it posts to the looper of the thread that creates it.
     * That is the main thread, since setUpListeners creates it there.
     */
    private static class MainHandler extends Handler {
    }
}

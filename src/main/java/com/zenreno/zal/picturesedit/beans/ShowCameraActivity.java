/*
 * Full-screen camera screen with filters, aspect ratios, flash control and a gallery entry point.
 * onCreate sets up the window, finds the views, then setupCamera wires the filter list, the flash
 * icon and, on a worker thread, the picker and edit intents plus the last-image thumbnail. The
 * shutter shows a loading dialog and calls cameraView.takePicture(this). onBitmapReady saves the
 * bitmap either plain or filtered through photoProcessor, and onComplete opens the edit activity
 * with the saved path. mainHandler, selectedFilter, aspectMode and isEditMode are shared between
 * the click handler and these callbacks.
 */
package com.zenreno.zal.picturesedit.beans;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.zal.picturesedit.FunPictureEditActivity;
import com.zenreno.zal.picturesedit.PhotoPickerActivity;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.baseallviews.ImageRoundView;
import com.zenreno.zal.picturesedit.callbacks.BitmapCallback;
import com.zenreno.zal.picturesedit.callbacks.EditCallback;
import com.zenreno.zal.picturesedit.callbacks.ImageListCallback;
import com.zenreno.zal.picturesedit.cameras.CameraController;
import com.zenreno.zal.picturesedit.cameras.CameraSurfaceView;
import com.zenreno.zal.picturesedit.cameras.FilterAdapter;
import com.zenreno.zal.picturesedit.cameras.FilterItem;
import com.zenreno.zal.picturesedit.cameras.FilterPresenter;
import com.zenreno.zal.picturesedit.tools.filters.FilterManager;
import com.zenreno.zal.picturesedit.util.AnimUtils;
import com.zenreno.zal.picturesedit.util.ThreadPoolManager;
import com.zenreno.zal.picturesedit.util.ToastUtils;
import com.zenreno.zal.picturesedit.util.uri.LastImageStore;

import java.util.ArrayList;
import java.util.List;

public class ShowCameraActivity extends Activity implements View.OnClickListener, BitmapCallback, ImageListCallback {
    /**
     * Adds nothing to Handler; the no-argument constructor binds it to the looper of the thread
     * that creates it, which is the main thread in setupCamera.
     */
    private static class MainHandler extends Handler{
    }

    /**
     * Created in setupCamera and set to null in onDestroy; onListLoaded, onBitmapReady and
     * onComplete return early while it is null, so late results are dropped after destroy.
     */
    private MainHandler mainHandler;
    /**
     * Both are built on the worker thread in setupCamera. editIntent is reused for every capture
     * and every picker result, and each use overwrites its extras.
     */
    private Intent pickerIntent,editIntent ;
    /**
     * True while editCameraView (the filter panel) is shown in place of defaultCameraView; onClick
     * switches it.
     */
    private boolean isEditMode = false;
    private View editCameraView,defaultCameraView,sizeViews	;
    private CameraSurfaceView cameraView;
    /**
     * -1 means no filter; otherwise an index into filterList. onBitmapReady uses -1 to choose
     * savePhoto over saveFiltered.
     */
    private int selectedFilter = -1;
    private Animation cameraAnimation ;
    private PopupWindow sizePopup;
    /**
     * Created on the first shutter press, non-cancelable, and dismissed in onComplete or
     * onDestroy.
     */
    private Dialog	loadingDialog ;
    /**
     * A FilterPresenter built with this activity; it loads filter previews and saves captured
     * bitmaps.
     */
    private EditCallback photoProcessor;
    private ImageView sizeIcon,sizeButton1,sizeButton2,sizeButton3,sizeButton4,flashButton;
    private ImageRoundView leftImageView;
    /**
     * Ranges over 1 to 4, matching size1 to size4: 1 is ratio 1:1, 2 is 4:3, 3 is 2:1 and 4 is
     * setAspectRatio(0,0); it starts at 4.
     */
    private int aspectMode = 4 ;
    /**
     * The same list object is held by filterAdapter, so onListLoaded refills it in place rather
     * than replacing it.
     */
    private List<FilterItem> filterList;
    private FilterAdapter filterAdapter;
    private RecyclerView filterRecycler;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_camera);
        setStatusBarTransparent();
        setLightStatusBar();
        initViews(); // 初始化界面

        // Must follow initViews, because setupCamera uses filterRecycler, cameraView and
        // flashButton, which initViews looks up.
        setupCamera();

    }

    @Override
    protected void onDestroy() {
        if(null != mainHandler){
            // Drops queued runnables so no pending save or edit launch runs after destroy.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if(null != loadingDialog && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if(null != cameraView){
            cameraView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(null != cameraView){
            // Queued on the view's message queue, so the mirroring is applied after onResume
            // returns, using the camera's current facing.
            cameraView.post(new Runnable() {
                @Override
                public void run() {
                    cameraView.setFlipped(CameraController.getInstance().isFrontCamera());
                }
            });

        }
    }

    private void setupCamera(){
        mainHandler = new MainHandler();

        photoProcessor = new FilterPresenter(this);

        // Starts empty; the recycler shows nothing until onListLoaded fills it.
        filterList = new ArrayList<FilterItem>();
        filterAdapter = new FilterAdapter(filterList);
        filterRecycler.setAdapter(filterAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(linearLayoutManager);
        // Tapping the active filter does nothing. Any other position is stored in selectedFilter,
        // applied as a ToneCurve filter with that index, and highlighted.
        filterAdapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(selectedFilter == position){
                    return;
                }
                selectedFilter = position;
                cameraView.applyFilter(FilterManager.FilterType.ToneCurve,position);
                highlightFilter(position);
            }
        });

        // Picks the flash icon from the current mode. Torch shows icon_ufevg, off shows
        // icon_camera_flish_icons, any other non-empty mode shows icon_kdmbe, and an empty or null
        // mode shows icon_camera_flish_icons.
        cameraView.post(new Runnable() {
            @Override
            public void run() {
                String flashMode = getFlashMode();
                if(!TextUtils.isEmpty(flashMode)){
                    if(Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)){
                        flashButton.setImageResource(R.mipmap.icon_ufevg);
                    }else if(Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)){
                        flashButton.setImageResource(R.mipmap.icon_camera_flish_icons);
                    }else{
                        flashButton.setImageResource(R.mipmap.icon_kdmbe);
                    }

                }else{
                    flashButton.setImageResource(R.mipmap.icon_camera_flish_icons);
                }
            }
        });

        photoProcessor.loadFilterPreviews();

        //获取相册
        ThreadPoolManager.getInstance().newExecutor().execute(new Runnable() {
            @Override
            public void run() {
                pickerIntent = new Intent(ShowCameraActivity.this, PhotoPickerActivity.class);
                pickerIntent.putExtra("is_show_camera", false);
                pickerIntent.putExtra("select_mode", 1);
                pickerIntent.putExtra("max_num", 1);
                editIntent = new Intent(ShowCameraActivity.this, FunPictureEditActivity.class);

                String lastPath = LastImageStore.getLastImagePath();
                // An empty path, or a file that BitmapFactory cannot decode (it returns null),
                // leaves the thumbnail unchanged.
                if(!TextUtils.isEmpty(lastPath)){
                    Bitmap lastImage = BitmapFactory.decodeFile(lastPath);
                    if(lastImage != null){
                      runOnUiThread(()->{
                            leftImageView.setImageBitmap(lastImage);
                      });
                    }
                }

            }
        });

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showSizePopup(View v){

        // Built once on first use and then reused, so the button state set in createSizePopup
        // persists between openings.
        if(null == sizePopup){
            sizePopup = createSizePopup();
        }

        // The popup is shifted left by half the anchor width. The overload that takes a gravity
        // needs API 19, which is why the method is annotated.
        sizePopup.showAsDropDown(v,-v.getWidth()/2,0, Gravity.START);
    }

    /**
     * 设置浅色状态栏图标
     */
    public void setLightStatusBar() {
        // for new api versions.
        View decorView = null;
        // On M and later, the light-icon flag is combined with layout full-screen.
        // setSystemUiVisibility replaces the whole flag set, so this call, made after
        // setStatusBarTransparent, drops the LAYOUT_STABLE flag that method set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }else{
            decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Marks only the item at pos as selected. For example, pos 2 in a list of 5 leaves items 0, 1,
     * 3 and 4 false, and pos -1 clears them all. The whole list is then redrawn.
     */
    private void highlightFilter(int pos){
        int len = filterList.size();
        for(int i = 0 ; i< len ;i++){
            if(pos == i){
                filterList.get(i).selected = true;
            }else{
                filterList.get(i).selected = false;
            }
        }

        filterAdapter.notifyDataSetChanged();
    }

    private String getFlashMode(){
       return CameraController.getInstance().getFlashMode();
    }

    private PopupWindow createSizePopup(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.pop_camera_category, null);
        final PopupWindow popupWindow = new PopupWindow(
                view,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                true
        );

        // The transparent background drawable, together with focusability, lets the popup close
        // when the user touches outside it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // The four size buttons exist only after this popup is built, and updateSizeSelection
        // dereferences them, so the popup must be created before any call to that method.
        sizeButton1 = view.findViewById(R.id.size1);
        sizeButton1.setOnClickListener(this);

        sizeButton2 = view.findViewById(R.id.size2);
        sizeButton2.setOnClickListener(this);

        sizeButton3= view.findViewById(R.id.size3);
        sizeButton3.setOnClickListener(this);

        sizeButton4 = view.findViewById(R.id.size4);
        sizeButton4.setOnClickListener(this);

        // Syncs the buttons with the current mode; on the first build that is 4.
        updateSizeSelection(aspectMode);

        return popupWindow;
    }

    private void initViews(){
        sizeIcon = findViewById(R.id.title_icon_size);
        sizeIcon.setOnClickListener(this);

        sizeViews = findViewById(R.id.cmera_size_views);
        sizeViews.setOnClickListener(this);

        findViewById(R.id.default_filter).setOnClickListener(this);

        filterRecycler = findViewById(R.id.edit_filater_recycle);

        editCameraView = findViewById(R.id.edit_camera_view);
        defaultCameraView = findViewById(R.id.default_camera_view);
        cameraView = findViewById(R.id.camera);

        findViewById(R.id.left_photo_view).setOnClickListener(this);
        findViewById(R.id.main_camera_btn).setOnClickListener(this);
        findViewById(R.id.edit_main_camera_btn).setOnClickListener(this);
        findViewById(R.id.right_edit_btn).setOnClickListener(this);
        findViewById(R.id.edit_right_edit_btn).setOnClickListener(this);

        leftImageView = findViewById(R.id.left_iamge_view);

        findViewById(R.id.back_view).setOnClickListener(this);
        flashButton = findViewById(R.id.flish_status);
        flashButton.setOnClickListener(this);
        findViewById(R.id.check_camera).setOnClickListener(this);

        // Played on cameraView at every aspect-ratio change; all of its listener callbacks are
        // empty.
        cameraAnimation = AnimationUtils.loadAnimation(this, R.anim.animal_surface);
        cameraAnimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * For values 1 to 4, exactly one button is selected. Any other value changes no button but is
     * still stored at the end.
     */
    private void updateSizeSelection(int aspectMode){
        if(1 == aspectMode){
            sizeButton1.setSelected(true);
            sizeButton2.setSelected(false);
            sizeButton3.setSelected(false);
            sizeButton4.setSelected(false);

        }else if( 2 == aspectMode){
            sizeButton1.setSelected(false);
            sizeButton2.setSelected(true);
            sizeButton3.setSelected(false);
            sizeButton4.setSelected(false);

        }else if(3 == aspectMode){
            sizeButton1.setSelected(false);
            sizeButton2.setSelected(false);
            sizeButton3.setSelected(true);
            sizeButton4.setSelected(false);

        }else if(4 == aspectMode){
            sizeButton1.setSelected(false);
            sizeButton2.setSelected(false);
            sizeButton3.setSelected(false);
            sizeButton4.setSelected(true);
        }

        this.aspectMode = aspectMode;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBarTransparent() {
        // On Lollipop and later, the translucent flag is cleared and the bar is drawn transparent
        // over the content. On KitKat, the translucent flag is used instead, because
        // setStatusBarColor needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onListLoaded(final List<FilterItem> items){
        if(null == mainHandler)
            return;

        // Posted to the main thread so the list is changed and the adapter notified on the thread
        // that owns the RecyclerView.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                filterList.clear();
                filterList.addAll(items);
                filterAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onBitmapReady(final Bitmap bitmap) {
        if(null == mainHandler)
            return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Turns the flash off before saving. selectedFilter is read when the runnable
                // runs, so -1 saves the plain photo and any other value saves it with that filter
                // index.
                CameraController.getInstance().closeFlash();
                if(-1 == selectedFilter){
                    photoProcessor.savePhoto(bitmap,true);
                }else{
                    photoProcessor.saveFiltered(bitmap,selectedFilter);
                }
            }
        });

    }

    @Override
    public void onComplete(final boolean success, final String path) {
        if(null == mainHandler)
            return;

        // The dialog is dismissed before the post, whether or not the save succeeded.
        if(null != loadingDialog){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A success without a path counts as a failure. A captured image is sent with type
                // 2 and the preview surface size, and this activity stays open.
                if (success && !TextUtils.isEmpty(path)) {
                    editIntent.putExtra("index_select_file_path", path);
                    editIntent.putExtra("index_select_image_type", 2);

                    editIntent.putExtra("surface_width",cameraView.getSurfaceViewWidth());
                    editIntent.putExtra("surface_height",cameraView.getSurfaceViewHeight());
                    startActivity(editIntent);
                } else {
                  ToastUtils.showTextToast("Fail");
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 51 with RESULT_OK; other results are ignored. A picked image is
        // sent with type 1, the flash is closed and this screen finishes.
        if (Activity.RESULT_OK == resultCode && 51 == requestCode) {
            String resultPath = data.getStringExtra("picker_result");
            if (TextUtils.isEmpty(resultPath)) {
                ToastUtils.showTextToast("Photo Image is Empty!");
                return;
            }

            editIntent.putExtra("index_select_file_path", resultPath);
            editIntent.putExtra("index_select_image_type", 1);

            startActivity(editIntent);
            CameraController.getInstance().closeFlash();
            finish();
        }}

    @Override
    public void onClick(View v) {
        // Each case returns, except back and edit pressed while in edit mode. Those break out of
        // the switch and reach the exit-edit-mode step below.
        switch (v.getId()){
            case R.id.left_photo_view:
                // Opening the gallery first resets the view to mode 4 (ratio 0,0) with the
                // animation. The request code 51 is the one onActivityResult checks.
                if(4 != aspectMode){
                    aspectMode = 4;
                    cameraView.startAnimation(cameraAnimation);
                    updateSizeSelection(aspectMode);
                    cameraView.setAspectRatio(0,0);

                }

               startActivityForResult(pickerIntent,51);
                return;
            case R.id.main_camera_btn:
            case R.id.edit_main_camera_btn:
                // Created non-cancelable on first use; it stays up until onComplete dismisses it.
                if(null == loadingDialog){
                    loadingDialog = createLoadingDialog(this,R.string.img_edit_loading,false);
                }

                loadingDialog.show();

                // Passes this activity as the BitmapCallback, so the captured frame arrives in
                // onBitmapReady.
                cameraView.takePicture(this);

                return;
            case R.id.check_camera:
                // Flips to the opposite of the current front-camera state, then plays a 600 ms
                // flip animation.
                cameraView.setFlipped(!CameraController.getInstance().isFrontCamera());
                AnimUtils.flipView(cameraView, 600L);
                return;
            case R.id.back_view:
                if(isEditMode)
                    break;

                finish();
                return;
            case R.id.right_edit_btn:
            case R.id.edit_right_edit_btn:
                if(isEditMode)
                    break;

                // Enters edit mode by swapping the panels and refreshing the filter list so the
                // highlight shows.
                editCameraView.setVisibility(View.VISIBLE);
                defaultCameraView.setVisibility(View.GONE);
                filterAdapter.notifyDataSetChanged();
                isEditMode = true;
                return;
            case R.id.cmera_size_views:
            case R.id.title_icon_size:
                showSizePopup( sizeViews);
                return;
            case R.id.size1:
                cameraView.startAnimation(cameraAnimation);
                updateSizeSelection(1);
                cameraView.setAspectRatio(1,1);
                sizeIcon.setImageResource(R.mipmap.icon_camera_a_d);
                return;
            case R.id.size2:
                cameraView.startAnimation(cameraAnimation);
                updateSizeSelection(2);
                cameraView.setAspectRatio(4,3);
                sizeIcon.setImageResource(R.mipmap.icon_camera_a_e);
                return;
            case R.id.size3:
                cameraView.startAnimation(cameraAnimation);
                updateSizeSelection(3);
                cameraView.setAspectRatio(2,1);
                sizeIcon.setImageResource(R.mipmap.icon_camera_e_a);
                return;
            case R.id.size4:
                cameraView.startAnimation(cameraAnimation);
                updateSizeSelection(4);
                cameraView.setAspectRatio(0,0);
                sizeIcon.setImageResource(R.mipmap.icon_camera_e_b);
                return;
            case R.id.default_filter:
                // Acts only when a filter is active. It resets selectedFilter to -1, clears every
                // highlight and applies ToneCurve with -1.
                if(-1 != selectedFilter){
                    selectedFilter = -1;
                    highlightFilter(selectedFilter);
                    cameraView.applyFilter(FilterManager.FilterType.ToneCurve,selectedFilter);

                }
                return;
            case R.id.flish_status:
                // Cycles the flash mode. Torch calls openFlash and shows icon_kdmbe; off calls
                // openTorch and shows icon_ufevg; any other or empty mode calls closeFlash and
                // shows icon_camera_flish_icons. These icons match the ones setupCamera uses for
                // the resulting modes.
                String flashMode = getFlashMode();
                if(TextUtils.isEmpty(flashMode)){
                    CameraController.getInstance().closeFlash();
                    flashButton.setImageResource(R.mipmap.icon_camera_flish_icons);

                }else{
                    if(Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)){
                        CameraController.getInstance().openFlash();
                        flashButton.setImageResource(R.mipmap.icon_kdmbe);
                    }else if(Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)){
                        CameraController.getInstance().openTorch();
                        flashButton.setImageResource(R.mipmap.icon_ufevg);
                    }else{
                        CameraController.getInstance().closeFlash();
                        flashButton.setImageResource(R.mipmap.icon_camera_flish_icons);
                    }
                }


                return;
            default:
                return;

        }

        // 退出编辑模式
        if(isEditMode){
            // Reached only through the break cases above, so back or edit pressed while in edit
            // mode restores the default panel instead of finishing.
            editCameraView.setVisibility(View.GONE);
            defaultCameraView.setVisibility(View.VISIBLE);
            isEditMode = false;
        }
    }



    /**
     * Resolves the message resource and returns a dialog that is not yet shown; the caller calls
     * show().
     */
    public Dialog createLoadingDialog(Context context, int msgResId, boolean cancelable) {
        String message = context.getString(msgResId);
        return buildProgressDialog(context, message,cancelable);
    }

    public Dialog buildProgressDialog(Context context, String msg, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(msg);
        return progressDialog;
    }

}

/*
 * Serves a PermissionCallback view: it checks whether ServiceForScreenCapture is running, starts
 * it once overlay permission is held, asks for camera and storage permission and builds the menu
 * list. Results go back through the view's callbacks, each guarded by a null check on the view.
 * Permission work goes to a PermissionRequester built on the given activity. The menu list is
 * built on a ThreadPoolManager executor, so onMenuItemsLoaded is called from that worker thread.
 */
package com.zenreno.zal.picturesedit.cropscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.ServiceForScreenCapture;
import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.util.ImageDirs;
import com.zenreno.zal.picturesedit.util.PermissionRequester;
import com.zenreno.zal.picturesedit.util.ThreadPoolManager;
import com.zenreno.zal.picturesedit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenCapturePresenter implements PermissionHelper {

    private PermissionCallback view;
    private Intent serviceIntent;
    private Activity activity;
    /**
     * Volatile because it is set on the calling thread and cleared on the worker thread; while it
     * is set, further loadMenuItems calls return at once.
     */
    private volatile boolean loading = false;
    private PermissionRequester permissionRequester;

    public ScreenCapturePresenter(PermissionCallback view, Activity activity) {
        this.view = view;
        this.activity = activity;
        permissionRequester = new PermissionRequester(activity);
    }

    /**
     * Scans up to 200 running services for one whose class name equals ServiceForScreenCapture's
     * full name.
     */
    private boolean isServiceRunning() {
        ActivityManager activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return false;
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(200);
        if (services.size() <= 0) {
            return false;
        } else {
            for (ActivityManager.RunningServiceInfo service : services) {
                // Entries with no component or an empty class name are skipped instead of
                // compared.
                if (service.service != null && !TextUtils.isEmpty(service.service.getClassName())) {
                    if (service.service.getClassName().equals(ServiceForScreenCapture.class.getName())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void updateServiceState() {
        if (view != null) {
            // Reports a one-time snapshot of the running state; the view must call this again to
            // refresh it.
            view.onServiceStateChanged(isServiceRunning());
        }
    }

    @Override
    public void startCapture() {
        // From Android M the draw-over-other-apps permission must be granted by the user; below M
        // the service starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                // Without the permission, opens this package's overlay settings page with request
                // code 110 and reports false to the view at once.
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + AppContext.getContext().getPackageName()));
                    activity.startActivityForResult(intent, 110);
                    ToastUtils.showToastResId(R.string.open_app);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (view != null) view.onCaptureServiceStarted(false);
                return;
            }

            // The intent is created once and reused; calling startService on a running service
            // does not create a second instance.
            if (serviceIntent == null)
                serviceIntent = new Intent(activity, ServiceForScreenCapture.class);
            activity.startService(serviceIntent);
            if (view == null) return;
            view.onCaptureServiceStarted(true);
        } else {
            if (serviceIntent == null)
                serviceIntent = new Intent(activity, ServiceForScreenCapture.class);
            activity.startService(serviceIntent);
            if (view == null) return;
            view.onCaptureServiceStarted(true);
        }
    }

    @Override
    public boolean isPermissionGranted(String permission) {
        return permissionRequester.isPermissionGranted(permission);
    }

    @Override
    public void requestCameraPermission() {
        permissionRequester.requestCameraPermission(new com.zenreno.zal.picturesedit.util.PermissionCallback() {

            @Override
            public void onStorageResult(boolean isGranted) {

            }

            @Override
            public void onCameraResult(boolean isGranted) {

                if (view != null) view.onCameraPermissionResult(isGranted);

            }
        });
    }

    @Override
    public boolean isCapturing() {
        return false;
    }

    @Override
    public void loadMenuItems() {
        // A call made while a load is pending returns without loading anything.
        if (loading) return;
        loading = true;
        ThreadPoolManager.getInstance().newExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<MenuItem> data = new ArrayList<>();
                // ImageDirs.isExpired decides whether a sixth entry is added; icons and texts are
                // paired by index, so both arrays must match the loop bound in length and order.
                if (ImageDirs.isExpired()) {
                    int[] icons = new int[]{R.mipmap.icon_imageicons,
                            R.mipmap.icon_otherfrmicon_jkmd, R.mipmap.ystik,
                            R.mipmap.fankui, R.mipmap.setwallpaper, R.mipmap.videomsg};
                    String[] texts = new String[]{"我的图片", "分享给我的好友", "隐私条款", "反馈(feedback@mail.example)", "我的壁纸", "视频信息"};
                    for (int i = 0; i < 6; i++) {
                        MenuItem item = new MenuItem();
                        item.iconRes = icons[i];
                        item.text = texts[i];
                        data.add(item);
                    }
                } else {
                    int[] icons = new int[]{R.mipmap.icon_imageicons,
                            R.mipmap.icon_otherfrmicon_jkmd, R.mipmap.ystik,
                            R.mipmap.fankui, R.mipmap.setwallpaper};
                    String[] texts = new String[]{"我的图片", "分享给我的好友", "隐私条款", "反馈(feedback@mail.example)", "我的壁纸"};
                    for (int i = 0; i < 5; i++) {
                        MenuItem item = new MenuItem();
                        item.iconRes = icons[i];
                        item.text = texts[i];
                        data.add(item);
                    }
                }
                // loading is reset only when a view is present, so with a null view every later
                // call returns early.
                if (view != null) {
                    loading = false;
                    view.onMenuItemsLoaded(data);
                }
            }
        });
    }

    @Override
    public void requestStorageAccess(final boolean requestInit) {
        permissionRequester.requestStoragePermission(new com.zenreno.zal.picturesedit.util.PermissionCallback() {
            @Override
            public void onStorageResult(boolean isGranted) {

                if (isGranted) {
                    // ImageDirs.ensureDirectories runs before the view is told, so it has finished
                    // by the time onStoragePermissionResult(true, …) arrives.
                    ImageDirs.ensureDirectories();
                    if (view == null) return;
                    view.onStoragePermissionResult(true, requestInit);
                } else {
                    // On denial a toast is shown first, then the view receives false.
                    ToastUtils.showToastResId(R.string.permission_no_sd_card);
                    if (view == null) return;
                    view.onStoragePermissionResult(false, requestInit);
                }
            }

            @Override
            public void onCameraResult(boolean isGranted) {
            }
        });
    }
}

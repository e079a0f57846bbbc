/*
 * Asks for camera and storage permission through RxPermissions and reports each outcome through a
 * PermissionCallback. Each request subscribes to requestEach, keeps only the first result in any
 * 2-second window, and handles it one of three ways: granted; denied with a rationale still
 * allowed, which shows a toast; or denied without one, which shows a dialog offering the app's
 * settings screen. A granted storage permission also sets up the image folders through ImageDirs
 * before the callback runs.
 */
package com.zenreno.zal.picturesedit.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.applications.AppContext;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class PermissionRequester {
    /**
     * Used to build the dialog and to start the settings screen.
     */
    private Activity activity;
    /**
     * Built once on first use and shown again on later denials.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * The camera request's handle; the storage request keeps its own, so one request's result
     * never disposes the other while it waits.
     */
    private Disposable cameraDisposable;
    private Disposable storageDisposable;
    /**
     * True while the dialog is on screen, so repeated denials do not stack dialogs; it is cleared
     * when the dialog is dismissed.
     */
    private boolean dialogShown = false;
    private RxPermissions rxPermissions;

    public PermissionRequester(Activity activity) {
        this.rxPermissions = new RxPermissions(activity);
        this.activity = activity;
    }

    /**
     * NewApi is suppressed for builder calls such as setOnDismissListener that need newer API
     * levels.
     */
    @SuppressLint("NewApi")
    private void showPermissionDialog() {
        if (this.dialogBuilder == null) {
            this.dialogBuilder = new AlertDialog.Builder(this.activity).setTitle(AppContext.getContext().getResources().getString(R.string.permission_no_base_permision)).setMessage(R.string.permission_no_base_sd_permision).setNegativeButton(R.string.permission_cancles, new DialogInterface.OnClickListener() {
                @Override 
                public void onClick(DialogInterface dialogInterface, int which) {
                    ToastUtils.showToastResId(R.string.permission_no_base_permision);
                    dialogInterface.dismiss();
                }
            }).setNeutralButton("", new DialogInterface.OnClickListener() {
                @Override 
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            }).setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                @Override 
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Opens this app's details page in system settings, where the user can grant
                    // the permission by hand. The page is addressed by a package: URI built from
                    // the activity's package name.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + PermissionRequester.this.activity.getPackageName()));
                    PermissionRequester.this.activity.startActivity(intent);
                    dialogInterface.dismiss();
                }
            });
            // Resetting dialogShown on any dismissal, by a button or the back key, lets a later
            // denial show the dialog again.
            this.dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override 
                public void onDismiss(DialogInterface dialogInterface) {
                    PermissionRequester.this.dialogShown = false;
                }
            });
        }
        // Skips showing while the dialog is already up, so camera and storage both denied in turn
        // show one dialog.
        if (!this.dialogShown) {
            this.dialogBuilder.create();
            this.dialogBuilder.show();
            this.dialogShown = true;
        }
    }

    /**
     * Returns true only for PERMISSION_GRANTED.
     */
    public boolean isPermissionGranted(String permission) {
        return AppContext.getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Exceptions while subscribing are printed and swallowed, and then the callback is not called.
     */
    public void requestCameraPermission(final PermissionCallback permissionCallback) {
        try {
            Observable<Permission> requestObservable = this.rxPermissions.requestEach(Manifest.permission.CAMERA);
            if (requestObservable != null) {
                // throttleFirst passes the first result and drops any others that arrive within
                // 2000 ms of it.
                Observable<Permission> timedObservable = requestObservable.throttleFirst(2000L, TimeUnit.MILLISECONDS);
                if (timedObservable != null) {
                    this.cameraDisposable = timedObservable.subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            if (permission.granted) {
                                if (permissionCallback != null) {
                                    permissionCallback.onCameraResult(true);
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // A rationale still being allowed means the user denied without
                                // choosing never-ask-again, so only a toast is shown and a later
                                // request can prompt again.
                                ToastUtils.showToastResId(R.string.permission_refuse_permission);
                                if (permissionCallback != null) {
                                    permissionCallback.onCameraResult(false);
                                }
                            } else {
                                // Denial with no rationale usually means never-ask-again was
                                // chosen, so the dialog points to settings as the only way left to
                                // grant it.
                                PermissionRequester.this.showPermissionDialog();
                                if (permissionCallback != null) {
                                    permissionCallback.onCameraResult(false);
                                }
                            }
                            // Disposing after the first handled result ends the subscription. The
                            // null check covers a result delivered before subscribe has returned
                            // and stored the handle.
                            if (PermissionRequester.this.cameraDisposable != null && !PermissionRequester.this.cameraDisposable.isDisposed()) {
                                PermissionRequester.this.cameraDisposable.dispose();
                                PermissionRequester.this.cameraDisposable = null;
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows requestCameraPermission for WRITE_EXTERNAL_STORAGE, with its own handle and toast
     * text.
     */
    public void requestStoragePermission(final PermissionCallback permissionCallback) {
        try {
            Observable<Permission> requestObservable = this.rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (requestObservable != null) {
                Observable<Permission> timedObservable = requestObservable.throttleFirst(2000L, TimeUnit.MILLISECONDS);
                if (timedObservable != null) {
                    this.storageDisposable = timedObservable.subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            if (permission.granted) {
                                // The folder setup is requested before the callback, but the
                                // creation runs on a background thread and may not have finished
                                // when the callback runs.
                                ImageDirs.ensureDirectories();
                                if (permissionCallback != null) {
                                    permissionCallback.onStorageResult(true);
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                ToastUtils.showToastResId(R.string.permission_no_sd_card);
                                if (permissionCallback != null) {
                                    permissionCallback.onStorageResult(false);
                                }
                            } else {
                                PermissionRequester.this.showPermissionDialog();
                                if (permissionCallback != null) {
                                    permissionCallback.onStorageResult(false);
                                }
                            }
                            // Clears only the storage handle, so a pending camera request keeps
                            // its subscription.
                            if (PermissionRequester.this.storageDisposable != null && !PermissionRequester.this.storageDisposable.isDisposed()) {
                                PermissionRequester.this.storageDisposable.dispose();
                                PermissionRequester.this.storageDisposable = null;
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

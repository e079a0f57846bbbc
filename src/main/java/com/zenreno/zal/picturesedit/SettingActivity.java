/*
 * Displays a list of settings entries supplied by a ScreenCapturePresenter and turns a tap on each
 * row position into an activity launch. onCreate builds the backing list and adapter, then asks
 * the presenter to load. The load callback installs the click listener and swaps the entries in on
 * the UI thread. Positions 0 to 5 open the photo list, a share chooser with a download link,
 * YstkActivity, a feedback email chooser, the wallpaper page behind a storage permission check,
 * and BaiduVideoMsg; other positions do nothing. When storage access has to be requested, the
 * permission result callback opens the wallpaper page once access is granted.
 */
package com.zenreno.zal.picturesedit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.cropscreen.MenuAdapter;
import com.zenreno.zal.picturesedit.cropscreen.MenuItem;
import com.zenreno.zal.picturesedit.cropscreen.PermissionCallback;
import com.zenreno.zal.picturesedit.cropscreen.PermissionHelper;
import com.zenreno.zal.picturesedit.cropscreen.ScreenCapturePresenter;
import com.zenreno.zal.picturesedit.wallpaper.WallpaperPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings menu. The presenter loads the entries and hands them back through onMenuItemsLoaded.
 */
public class SettingActivity extends Activity implements PermissionCallback {
    /**
     * Declared as PermissionHelper but built as a ScreenCapturePresenter; the same object answers
     * permission checks and loads the menu entries.
     */
    private PermissionHelper presenter;
    /**
     * The adapter holds this exact list, so new entries are copied into it in place rather than
     * assigned as a new list.
     */
    private List<MenuItem> items;
    private MenuAdapter adapter;
    /**
     * Built on first tap and reused on later taps of the same row.
     */
    private Intent videoIntent;
    private Intent photoListIntent;
    private ListView listView;

    /**
     * These interface callbacks need no action on this screen.
     */
    @Override public void onServiceStateChanged(boolean running) {
    }

    @Override public void onCaptureServiceStarted(boolean started) {
    }

    @Override public void onMenuItemsLoaded(List<MenuItem> itemList) {
        // Each load installs a new listener, replacing the one from any earlier load.
        listView.setOnItemClickListener(( parent,  view,  position,  id) -> {
            Intent intent = null;
            // Rows are matched by position alone, so the order in which the presenter returns
            // items decides what each row opens.
            switch (position) {
                case 0: {
                    if (photoListIntent == null) {
                        photoListIntent = new Intent(SettingActivity.this, PhotoListActivity.class);
                    }
                    intent = photoListIntent;
                    break;
                }

                case 1: {
                    // The shared text is the prefix followed by a store page address that ends in
                    // this app's package name.
                    String linkAddress = "https://app.mi.com/details?id=" + AppContext.getContext().getPackageName();
                    Intent textIntent = new Intent(Intent.ACTION_SEND);
                    textIntent.setType("text/plain");
                    textIntent.putExtra(Intent.EXTRA_TEXT, "下载地址: " + linkAddress);
                    // The chooser title is the localized string resource with a fixed suffix
                    // appended.
                    String title = getResources().getString(R.string.img_edit_select_a_application) + "去分享";
                    intent = Intent.createChooser(textIntent, title);
                    break;
                }

                case 2: {
                    intent = new Intent(SettingActivity.this, YstkActivity.class);
                    break;
                }

                case 3: {
                    Uri uri = Uri.parse("mailto:feedback@mail.example");
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    emailIntent.putExtra(Intent.EXTRA_CC, new String[]{"support@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "你的主题");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    String title = "请选择一个应用发送";
                    intent = Intent.createChooser(emailIntent, title);
                    break;
                }

                case 4: {
                    // Without storage permission, the handler requests it and returns; the
                    // wallpaper page then opens from onStoragePermissionResult if access is
                    // granted.
                    if (!presenter.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        presenter.requestStorageAccess(false);
                        return;
                    }
                    intent = new Intent(SettingActivity.this, WallpaperPageActivity.class);
                    break;
                }

                case 5: {
                    if (videoIntent == null) {
                        // Inside a lambda, this still refers to SettingActivity, so this matches
                        // SettingActivity.this used in the other cases.
                        videoIntent = new Intent(this, BaiduVideoMsg.class);
                    }
                    intent = videoIntent;
                    break;
                }

                // Positions past 5 return here, so startActivity is never handed the null intent.
                default:
                    return;
            }
            startActivity(intent);
        });
        // The callback may arrive off the main thread, and a ListView's data and
        // notifyDataSetChanged must change on the main thread, so the swap is posted there.
        runOnUiThread(() -> {
            items.clear();
            items.addAll(itemList);
            adapter.notifyDataSetChanged();
        });
    }

    @Override public void onStoragePermissionResult(boolean granted, boolean requestInit) {
        // A denied request opens nothing and leaves the user on the list.
        if (granted) startActivity(new Intent(this, WallpaperPageActivity.class));
    }

    @Override public void onCameraPermissionResult(boolean granted) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_eimant);

        listView = findViewById(R.id.listview);
        findViewById(R.id.setting_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list and the adapter must exist before loadMenuItems runs, because onMenuItemsLoaded
        // writes into them.
        items = new ArrayList<>();
        presenter = new ScreenCapturePresenter(this, this);
        adapter = new MenuAdapter(items, this);
        listView.setAdapter(adapter);
        presenter.loadMenuItems();
    }

}

/*
 * Lists the device's images through MediaStore and lets the user pick one, grouped by directory.
 * loadPhotos queries on a pool thread and builds an all-images folder plus one folder per parent
 * directory. On the UI thread it then replaces the shared folders list and calls selectFolder(0),
 * which copies that folder's photos into the list the PhotoAdapter shows. Both adapters read the
 * activity's own lists in place, so those lists change only on the UI thread and each change is
 * followed by notifyDataSetChanged. A pick either goes back to the caller as a result or opens
 * FunPictureEditActivity.
 */
package com.zenreno.zal.picturesedit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.adapter.FolderAdapter;
import com.zenreno.zal.picturesedit.adapter.PhotoAdapter;
import com.zenreno.zal.picturesedit.beans.Photo;
import com.zenreno.zal.picturesedit.beans.PhotoFolder;
import com.zenreno.zal.picturesedit.beans.ShowCameraActivity;
import com.zenreno.zal.picturesedit.util.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Picks one device image, folder by folder. Started for a result it returns the path as
 * "picker_result"; otherwise it opens the editor with it. The optional first cell opens the camera.
 */
public class PhotoPickerActivity extends Activity implements View.OnClickListener {

    /**
     * These lists are owned by the activity and handed to both adapters, which read them in place;
     * they are cleared and refilled, never replaced.
     */
    private final List<Photo> photos = new ArrayList<>();
    private final List<PhotoFolder> folders = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private FolderAdapter folderAdapter;
    /**
     * Read once from the starting intent and applied to the adapter again each time a folder is
     * selected.
     */
    private boolean showCamera;
    private View folderListView;
    private TextView folderNameText;

    /**
     * A saved or deleted image changes the device images, so they are read again.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast starts a new background read; when several overlap, the last one to
            // post back to the UI thread sets the lists.
            loadPhotos();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        // Defaults to false, so a plain launch shows no camera cell.
        showCamera = getIntent().getBooleanExtra("is_show_camera", false);

        photoAdapter = new PhotoAdapter(this, photos);
        photoAdapter.setSelectMode(getIntent().getIntExtra("select_mode", 1));
        photoAdapter.setOnPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(String imgPath) {
                onPhotoPicked(imgPath);
            }
        });
        GridView gridView = findViewById(R.id.photo_gridview);
        gridView.setAdapter(photoAdapter);
        // Photo cells handle their own clicks; only the camera cell reaches this listener.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera cell only while the camera is enabled; otherwise every
                // position is a photo and nothing happens here.
                if (photoAdapter.isCameraEnabled() && 0 == position) {
                    startActivity(new Intent(PhotoPickerActivity.this, ShowCameraActivity.class));
                }
            }
        });

        folderAdapter = new FolderAdapter(this, folders);
        ListView folderList = findViewById(R.id.listview_floder);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped folder and shows its photos and name; only then is the list
                // hidden.
                selectFolder(position);
                folderListView.setVisibility(View.GONE);
            }
        });

        folderListView = findViewById(R.id.ll_folder_list);
        folderListView.setOnClickListener(this);
        folderNameText = findViewById(R.id.ll_photo_pick_select);
        folderNameText.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(updateReceiver, new IntentFilter("com.update.photo.images"));
        // The grid starts empty and fills when the background read posts back.
        loadPhotos();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                return;
            case R.id.ll_photo_pick_select:
            case R.id.ll_folder_list:
                // The folder name and the list's container both toggle the list, so tapping the
                // open list's container closes it.
                folderListView.setVisibility(folderListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            default:
        }
    }

    private void onPhotoPicked(String path) {
        // getCallingActivity is non-null only when the picker was started for a result; a plain
        // launch opens the editor and leaves the picker on the back stack.
        if (null != getCallingActivity()) {
            setResult(RESULT_OK, new Intent().putExtra("picker_result", path));
            finish();
            return;
        }
        Intent editIntent = new Intent(this, FunPictureEditActivity.class);
        editIntent.putExtra("index_select_file_path", path);
        editIntent.putExtra("index_select_image_type", 1);
        startActivity(editIntent);
    }

    /**
     * Reads the device images, newest first, off the UI thread: the first folder holds them all,
     * then one folder per directory.
     */
    private void loadPhotos() {
        // A fresh executor is made for each load; shutdown after execute lets the queued task
        // finish and then frees the threads.
        ExecutorService executor = ThreadPoolManager.getInstance().newExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Photo> all = new ArrayList<>();
                // LinkedHashMap keeps directories in the order their first image appears, so
                // folders follow their newest image: images /a, /b, /a (newest first) give folders
                // /a then /b.
                Map<String, List<Photo>> byDir = new LinkedHashMap<>();
                // Only the row id and the file path are read; the cursor indexes 0 and 1 below
                // follow this order.
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                // Rows come newest first, so every folder's list keeps that order.
                // try-with-resources closes the cursor, and a null cursor leaves both collections
                // empty.
                try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        Photo photo = new Photo(cursor.getString(1));
                        photo.setId(cursor.getInt(0));
                        // Rows without a file path are skipped and appear in no folder.
                        if (null == photo.getPath()) {
                            continue;
                        }
                        all.add(photo);
                        String dir = new File(photo.getPath()).getParent();
                        if (!byDir.containsKey(dir)) {
                            byDir.put(dir, new ArrayList<Photo>());
                        }
                        byDir.get(dir).add(photo);
                    }
                }
                final List<PhotoFolder> found = new ArrayList<>();
                // The all-images folder has a null dirPath and is always added, even with no
                // images, so selectFolder(0) always finds a folder.
                found.add(newFolder(null, getString(R.string.picker_all_photos), all));
                for (Map.Entry<String, List<Photo>> entry : byDir.entrySet()) {
                    found.add(newFolder(entry.getKey(), new File(entry.getKey()).getName(), entry.getValue()));
                }
                // Only the finished list crosses to the UI thread; the shared lists are touched
                // there alone.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        folders.clear();
                        folders.addAll(found);
                        selectFolder(0);
                    }
                });
            }
        });
        executor.shutdown();
    }

    private static PhotoFolder newFolder(String dirPath, String name, List<Photo> photoList) {
        PhotoFolder folder = new PhotoFolder();
        folder.setDirPath(dirPath);
        folder.setName(name);
        folder.setPhotoList(photoList);
        return folder;
    }

    private void selectFolder(int position) {
        // Clears the flag on every other folder, so only the given one is marked.
        for (int i = 0; i < folders.size(); i++) {
            folders.get(i).setIsSelected(i == position);
        }
        // position must be a valid index; the callers pass 0 or a tapped row.
        PhotoFolder folder = folders.get(position);
        folderNameText.setText(folder.getName());
        photos.clear();
        // The folder's list is copied, so clearing photos later leaves the folder's own list
        // intact.
        photos.addAll(folder.getPhotoList());
        // The camera cell goes back in front of the new list.
        photoAdapter.setCameraEnabled(showCamera);
        photoAdapter.notifyDataSetChanged();
        folderAdapter.notifyDataSetChanged();
    }
}

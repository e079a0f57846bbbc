/*
 * Shows images full screen in a pager, either one captured image or a list passed in, with share,
 * edit, delete and set-wallpaper actions on the current page. onCreate finds the views, then
 * loadIntentData builds the list, adapter, listeners, delete dialog and intents. The list,
 * imageCount and the adapter are shared by the page listener, the delete confirmation and the
 * broadcast receiver. fromCapture decides whether the counter follows the page and whether the
 * receiver is registered in onResume and unregistered in onPause. Deleting takes two steps: the
 * button records the path and position, and the dialog's confirm deletes the file.
 */
package com.zenreno.zal.picturesedit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.zenreno.zal.picturesedit.adapter.PreviewPagerAdapter;
import com.zenreno.zal.picturesedit.baseallviews.ConfirmCallback;
import com.zenreno.zal.picturesedit.baseallviews.ConfirmDialog;
import com.zenreno.zal.picturesedit.screen.CaptureImageEntity;
import com.zenreno.zal.picturesedit.util.MediaStoreUtils;
import com.zenreno.zal.picturesedit.util.StatusBarUtil;
import com.zenreno.zal.picturesedit.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class PhotoBrowseActivity extends BaseActivity {

      private ViewPager imagePager;
      private TextView numberText;
      private View titleView;
      private View bottomView;

      private PreviewPagerAdapter pagerAdapter;

      private List<CaptureImageEntity> images;//图片数据
      /**
       * Kept in step with images: set from its size and decremented on each delete; it is the
       * denominator of the page counter.
       */
      private int imageCount;
      private ConfirmDialog deleteDialog;

      /**
       * Used as the Context for the delete dialog and the edit intent; cleared in onDestroy.
       */
      private WeakReference<PhotoBrowseActivity> selfRef;
      private Intent editIntent;
      private Intent refreshIntent;
      /**
       * pendingDeletePath and pendingDeletePosition are set by the delete button and read when the
       * dialog is confirmed.
       */
      private String pendingDeletePath;
      private int pendingDeletePosition;
      /**
       * True for a single captured image: the counter stays "1/1" and the refresh receiver is
       * registered while resumed.
       */
      private boolean fromCapture;//是否为拍照图片

      /**
       * 拍照路径
       */
      private String capturePath = "";

      /**
       *  壁纸任务繁忙标记
       */
      private volatile boolean wallpaperBusy = false;

      /**
       * Must run after initViews, because it uses imagePager, numberText and the bar views.
       */
      private void loadIntentData() {
            Intent intent = getIntent();
            if (intent == null) {
                  ToastUtils.showToastResId(R.string.img_select_getdata_fail);
                  finish();
                  return;
            }

            // A non-empty capture path takes priority over the image_data list.
            capturePath = intent.getStringExtra("capture_iamgepath");
            if (!TextUtils.isEmpty(capturePath)) {
                  images = new ArrayList<>();
                  CaptureImageEntity image = new CaptureImageEntity();
                  image.path = capturePath;
                  images.add(image);
                  fromCapture = true;
            } else {
                  images = intent.getParcelableArrayListExtra("image_data");

                  if (images == null) {
                        ToastUtils.showToastResId(R.string.img_select_getdata_fail);
                        finish();
                        return;
                  }
                  fromCapture = false;
            }

            // 预览图片
            // 这里先获取需要预览的图片数据

            String path = intent.getStringExtra("index_imagepath");
            // Stays 0, the page the pager shows first, when the path is empty or not in the list.
            int position = 0;
            // Finds the first image whose path matches, e.g. paths a, b, c with index path b give
            // position 1 and the counter "2/3".
            if (!TextUtils.isEmpty(path) && images.size() > 0) {
                  for (int i = 0; i < images.size(); i++) {
                        CaptureImageEntity image = images.get(i);
                        if (image.path.equals(path)) {
                              position = i;
                              break;
                        }
                  }
            }
            imageCount = images.size();
            pagerAdapter = new PreviewPagerAdapter(images);
            imagePager.setAdapter(pagerAdapter);
            // 显示当前index
            imagePager.setCurrentItem(position);
            // 顶部文本
            numberText.setText(fromCapture ? "1/1" : (position + 1) + "/" + imageCount);

            pagerAdapter.setOnPageTapListener(new PreviewPagerAdapter.OnPageTapListener() {
                  @Override
                  public void onPageTap(int position) {
                        // Both bars follow the title bar's state, so one tap hides both and the
                        // next shows both.
                        int visibility = (titleView.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE;
                        titleView.setVisibility(visibility);
                        bottomView.setVisibility(visibility);
                  }
            });

            imagePager.addOnPageChangeListener(pageListener);
            selfRef = new WeakReference<PhotoBrowseActivity>(this);


            deleteDialog = new ConfirmDialog(selfRef.get(), getString(R.string.img_select_delete_msg));
            deleteDialog.setCancelOnTouchOutside(false);
            deleteDialog.setCallback(new ConfirmCallback() {
                  @Override
                  public void onConfirm() {

                        // An empty path or a failed delete falls through to the failure toast, but
                        // a file that no longer exists returns with no toast at all.
                        if (!TextUtils.isEmpty(pendingDeletePath)) {

                              File file = new File(pendingDeletePath);
                              if (!file.exists()) {
                                    return;
                              } else {
                                    if (file.delete()) {
                                          ToastUtils.showToastResId(R.string.def_page_delete_image_success);
                                          // On success the image is removed at the recorded
                                          // position, the refresh broadcast is sent and the
                                          // adapter is told of the change.
                                          images.remove(pendingDeletePosition);
                                          imageCount--;
                                          sendBroadcast(refreshIntent);
                                          pagerAdapter.notifyDataSetChanged();
                                          // Removing the last image closes the page; otherwise the
                                          // counter shrinks, e.g. 3 images become "n/2".
                                          if (imageCount <= 0) {
                                                MediaStoreUtils.removeImageFromMediaStore(pendingDeletePath);
                                                finish();
                                          } else {
                                                numberText.setText((imagePager.getCurrentItem() + 1) + "/" + imageCount);
                                                MediaStoreUtils.removeImageFromMediaStore(pendingDeletePath);
                                          }
                                          return;
                                    }
                              }
                        }
                        ToastUtils.showToastResId(R.string.def_page_delete_image_fail);
                  }

                  @Override
                  public void cancel() {

                  }
            });
            editIntent = new Intent(selfRef.get(), FunPictureEditActivity.class);
            // Its action is the same one updateReceiver listens for.
            refreshIntent = new Intent("com.update.sdcard.data");
      }

      /**
       * 广播
       * 添加
       */
      private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

            // Only the refresh action in capture mode acts: the list is reset to the single
            // captured path and the adapter is refreshed; every other intent is ignored.
            @Override
            public void onReceive(Context context, Intent intent) {

                  if(intent == null){
                        return;
                  }

                  String action = intent.getAction();

                  if(TextUtils.isEmpty(action)){
                        return;
                  }
                  if ("com.update.sdcard.data".equals(action)) {
                        if(!TextUtils.isEmpty(capturePath)){
                              if (images != null) {
                                    images.clear();
                              } else {
                                    images = new ArrayList<>();

                              }
                              CaptureImageEntity image = new CaptureImageEntity();
                              image.path = capturePath;
                              images.add(image);
                              if(pagerAdapter != null){
                                    pagerAdapter.notifyDataSetChanged();
                              }
                        }
                  }
            }
      };

      private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                  // In capture mode the counter stays "1/1"; otherwise it shows the pager's
                  // current item, 1-based.
                  if (!fromCapture) {
                        int current = imagePager.getCurrentItem() + 1;
                        numberText.setText(current + "/" + imageCount);
                  }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
      };

      private void initViews() {
            numberText = findViewById(R.id.imagenumber);
            imagePager = findViewById(R.id.vp_image_pager);
            titleView = findViewById(R.id.title_view);
            bottomView = findViewById(R.id.bottom_view);

            findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        finish();
                  }
            });

            findViewById(R.id.shell_image).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {

                        // The adapter supplies the current page's bitmap; shareBitmap handles a
                        // null one.
                        shareBitmap(pagerAdapter.getBitmap(imagePager.getCurrentItem()));
                  }
            });

            findViewById(R.id.edit_image).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        // Sends the current image's path to FunPictureEditActivity and closes this
                        // page.
                        CaptureImageEntity image = images.get(imagePager.getCurrentItem());
                        editIntent.putExtra("index_select_file_path", image.path);
                        startActivity(editIntent);
                        finish();
                  }
            });

            findViewById(R.id.delete_image).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {

                        // Only records the target; the file is deleted when the dialog is
                        // confirmed.
                        int index = imagePager.getCurrentItem();
                        CaptureImageEntity image = images.get(index);
                        pendingDeletePath = image.path;
                        pendingDeletePosition = index;
                        deleteDialog.show();
                  }
            });


            findViewById(R.id.setwallpaper).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {

                        // Blocks a second request while an insert is still running.
                        if (wallpaperBusy) {
                              Toast.makeText(PhotoBrowseActivity.this, "正在设置壁纸，请稍后", Toast.LENGTH_LONG).show();
                              return;
                        }

                        // The media store insert runs on a background thread. The busy flag is set
                        // before that task starts and cleared in its finally, whether or not the
                        // insert succeeds.
                        wallpaperBusy = true;
                        // Each click creates a new single-thread executor for one task.
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                              @Override
                              public void run() {
                                    try {
                                          // Read on the background thread, so the page used is the
                                          // one current when the task runs.
                                          final Bitmap bitmap = pagerAdapter.getBitmap(imagePager.getCurrentItem());
                                          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                          intent.putExtra("mimeType", "image/*");
                                          // insertImage returns null on failure, which makes
                                          // Uri.parse throw; the catch below tells the user. The
                                          // timestamp keeps titles distinct.
                                          Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "wallpaperedits" + System.currentTimeMillis(), null));
                                          intent.setData(uri);
                                          startActivity(Intent.createChooser(intent, getString(R.string.select_wallpaper)));
                                    } catch (Exception e) {
                                          e.printStackTrace();
                                          runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                      ToastUtils.showToastResId(R.string.img_edit_save_error);
                                                }
                                          });
                                    }finally {
                                          wallpaperBusy = false;
                                    }
                              }
                        });
                  }
            });


      }


      /**
       * 在Shell（外壳）图片按钮触发分享图片到各个平台
       */
      private void shareBitmap(Bitmap bitmap) {

            // Writes the bitmap into the media store with no title and shares the returned content
            // URI through a chooser; a null bitmap or a failed insert shows the failure toast.
            if (bitmap != null) {
                  //分享图片
                  String imageUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);// 写入媒体库
                  if (imageUri == null) {
                        ToastUtils.showToastResId(R.string.img_select_shel_fail);
                        return;
                  }
                  Uri uri = Uri.parse(imageUri);
                  Intent intent = new Intent();
                  intent.setAction(Intent.ACTION_SEND);
                  intent.putExtra(Intent.EXTRA_STREAM, uri);
                  intent.setType("image/*");
                  startActivity(Intent.createChooser(intent, "Choose an app to share"));
            } else {
                  ToastUtils.showToastResId(R.string.img_select_shel_fail);
            }
      }

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_photo_browse);
            StatusBarUtil.setStatusBarColor(this, true, R.color.stutas_title_color);
            // initViews runs first because loadIntentData uses the views it finds.
            initViews();
            loadIntentData();
      }

      @Override
      protected void onDestroy() {
            // Removes the page listener and nulls it so the check is not repeated.
            if (pageListener != null) {
                  imagePager.removeOnPageChangeListener(pageListener);
                  pageListener = null;
            }
            if (selfRef != null) {
                  selfRef.clear();
                  selfRef = null;
            }

            super.onDestroy();
      }

      @Override
      protected void onPause() {
            super.onPause();

            // Unregisters only in capture mode, matching onResume; an exception, such as for a
            // receiver not registered, is only logged.
            if (fromCapture) {
                  try {
                        if (updateReceiver != null) {
                              unregisterReceiver(updateReceiver);
                        }
                  } catch (Exception e) {
                        e.printStackTrace();
                  }
            }
      }

      @Override
      protected void onResume() {
            super.onResume();
            if (fromCapture) {
                  // Registered on each resume in capture mode, so refresh broadcasts are handled
                  // only while the page is in the foreground.
                  IntentFilter filter = new IntentFilter("com.update.sdcard.data");
                  registerReceiver(updateReceiver, filter);
            }
      }
}

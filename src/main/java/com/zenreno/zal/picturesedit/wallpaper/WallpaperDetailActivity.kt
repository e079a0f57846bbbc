/*
 * Shows one wallpaper item passed in through the launching intent and lets the user download,
 * edit, share or apply it. onCreate reads the item, loads a Glide preview and registers with the
 * shared MyDownLoadBack task. A background database lookup then marks the item as downloaded if an
 * earlier run finished it. Button taps either act on the local file or start a download. The
 * download callbacks, filtered by item id, update the progress bar and state until the file is
 * ready. Video items play in a SurfaceView through DyMedaoPlayer and are applied as a live
 * wallpaper; image items go through MediaStore.
 */
package com.zenreno.zal.picturesedit.wallpaper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.zenreno.zal.picturesedit.FunPictureEditActivity
import com.zenreno.zal.picturesedit.R
import com.zenreno.zal.picturesedit.ViewIds
import com.zenreno.zal.picturesedit.util.ToastUtils
import com.zenreno.zal.picturesedit.wallpaper.db.DatabaseDo
import com.zenreno.zal.picturesedit.wallpaper.dwonloaddata.MyDownLoadBack
import com.zenreno.zal.picturesedit.wallpaper.dynwallpaperdata.DyMedaoPlayer
import com.zenreno.zal.picturesedit.wallpaper.dynwallpaperdata.DynWallService
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean
import video.wallpaper.player.callback.listener.DyWallpaperPlayListener
import java.io.FileInputStream
import java.util.concurrent.Executors

/**
 * Receives download events for every item from the shared download task, but reacts only to those
 * whose id matches the shown item, and receives a play callback from the video player.
 */
class WallpaperDetailActivity : Activity(), View.OnClickListener,
    DownLoadCallBack<WallpaperForNetBean.DataBean.DataListBean>, DyWallpaperPlayListener {
    /**
     * Set in onCreate, which finishes the activity when it is absent, so later code dereferences
     * it with !!. It is also updated in place with database values and with the local path
     * reported when a download finishes.
     */
    private var mIntentData: WallpaperForNetBean.DataBean.DataListBean? = null
    /**
     * True once the database record, the intent bean or a finish callback shows the file is
     * complete. It decides whether a button acts on the file or starts a download.
     */
    private var isDownLoadEd = false
    /**
     * Starts from the intent extra, but onCreate overwrites it based on whether video_path is
     * non-empty.
     */
    private var isDyWallpaper = false
    private var playDyWall: DyMedaoPlayer? = null
    private var mMyDownLoadBack: MyDownLoadBack? = null

    /**
     * Remembers that an edit tap started the download, so onDownLoadFilish opens the editor once
     * and then clears the flag.
     */
    private var isStartEdit = false
    /**
     * Each button is matched by identity against findViewById. Edit, set-wallpaper and share fall
     * back to beginDownloadFile while the file is not yet downloaded.
     */
    override fun onClick(view: View) {
        if (view === findViewById<View>(ViewIds.exitbtn)) {
            finish()
        } else if (view === findViewById<View>(ViewIds.edits)) {
            if (isDownLoadEd) {
                startEditActivity()
            } else {
                isStartEdit = true
                beginDownloadFile()
            }
        } else if (view === findViewById<View>(ViewIds.setwallpaper)) {
            if (isDownLoadEd) {
                // A video item is applied through the live wallpaper preview using its downloaded
                // local path.
                if (isDyWallpaper) {
                    setToWallpaper(
                        mIntentData!!.filelocalsavepath
                    )
                } else {
                    // Blocks a second run while the previous background task is still decoding or
                    // inserting.
                    if (isSetOrdWallpaper) {
                        ToastUtils.showToast("正在设置壁纸，请稍后")
                        return
                    }
                    // A new executor is created per tap and shut down once its task is queued. The
                    // flag is set before the hand-off and cleared in finally, so a failed decode or
                    // insert does not block later taps.
                    isSetOrdWallpaper = true
                    val setWallpaperExecutor = Executors.newSingleThreadExecutor()
                    setWallpaperExecutor.execute {
                        try {
                            // Decoding happens on the worker thread, and use closes the stream
                            // even if decoding throws.
                            val bitmap = FileInputStream(mIntentData!!.filelocalsavepath).use {
                                BitmapFactory.decodeStream(it)
                            }
                            // The bitmap is first copied into MediaStore, and that content URI is
                            // offered with ACTION_ATTACH_DATA so the user picks the app that
                            // applies it. Any failure, including a failed insert, ends in the
                            // catch block.
                            val intent = Intent(Intent.ACTION_ATTACH_DATA)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.putExtra("mimeType", "image/*")
                            intent.data = Uri.parse(
                                MediaStore.Images.Media.insertImage(
                                    contentResolver, bitmap,
                                    "wallpaperedits" + System.currentTimeMillis(), null
                                )
                            )
                            startActivity(
                                Intent.createChooser(
                                    intent,
                                    getString(R.string.select_wallpaper)
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            isSetOrdWallpaper = false
                        }
                    }
                    setWallpaperExecutor.shutdown()
                }
            } else {
                beginDownloadFile()
            }
        } else if (view === findViewById<View>(ViewIds.download)) {
            beginDownloadFile()
        } else if (view === findViewById<View>(ViewIds.sheareimage)) {
            if (isDownLoadEd) {
                // Shares the bitmap of the drawable currently shown in the preview, not the file
                // on disk.
                val bitmap = findViewById<ImageView>(ViewIds.wallpaper_image).drawable.toBitmap()
                sheareImage(bitmap)
            } else {
                beginDownloadFile()
            }
        }
    }

    /**
     * Exits early, in order, when the local file is already done, the source URL is empty, the
     * same URL is already downloading, or there is no network. Otherwise it queues a new download.
     */
    private fun beginDownloadFile() {
        if (!TextUtils.isEmpty(mIntentData!!.filelocalsavepath)) {
            if (fileDownLoadEd(mIntentData!!.filelocalsavepath)) {
                ToastUtils.showToastResId(R.string.wallpaper_dow_over)
                return
            }
        }
        // Video items download video_path; image items download image_big.
        val needDownLoadPath: String?
        needDownLoadPath = if (isDyWallpaper) {
            mIntentData!!.video_path
        } else {
            mIntentData!!.image_big
        }
        if (TextUtils.isEmpty(needDownLoadPath)) {
            ToastUtils.showToastResId(R.string.wallpaper_address_empty)
            return
        }
        if (mMyDownLoadBack!!.isDowning(needDownLoadPath)) {
            ToastUtils.showToastResId(R.string.wallaperdowning)
            return
        }
        if (hasNetLinks(this@WallpaperDetailActivity)) {
            // The request is a fresh bean carrying only the id, size, category, image URLs and a
            // local target path. For example, a static item with id "42" gets the wallpaper
            // directory + "/42.jpg". Spaces are stripped from the whole path.
            val downloadBean = WallpaperForNetBean.DataBean.DataListBean()
            downloadBean.id = mIntentData!!.id
            downloadBean.filesize = mIntentData!!.filesize
            downloadBean.category_id = mIntentData!!.category_id
            downloadBean.image_big = mIntentData!!.image_big
            downloadBean.image_small = mIntentData!!.image_small
            downloadBean.needDownLoadPath = needDownLoadPath
            if (isDyWallpaper) {
                downloadBean.filelocalsavepath =
                    (createDynWallpaperDir(true) + "/" + mIntentData!!.id
                            + ".mp4").replace(" ", "")
            } else {
                downloadBean.filelocalsavepath =
                    (createWallaperDir(true) + "/" + mIntentData!!.id
                            + ".jpg").replace(" ", "")
            }
            mMyDownLoadBack!!.beginDownLoadFile(downloadBean,
 "")
        } else {
            ToastUtils.showToastResId(R.string.no_net)
        }
    }

    /**
     * Created once and reused. putExtra replaces the path extra on each launch.
     */
    private var mEditPhoto: Intent? = null
    /**
     * Does nothing for video items. Image items open the editor with the local file path.
     */
    private fun startEditActivity() {
        if (isDyWallpaper) {
            return
        }
        if (mEditPhoto == null) {
            mEditPhoto = Intent(this@WallpaperDetailActivity, FunPictureEditActivity::class.java)
        }
        mEditPhoto!!.putExtra("index_select_file_path", mIntentData!!.filelocalsavepath)
        startActivity(mEditPhoto)
    }

    /**
     * Written on the executor thread in finally and read on the UI thread in onClick.
     */
    private var isSetOrdWallpaper = false

    /**
     * Inserts the bitmap into MediaStore and sends its URI through an ACTION_SEND chooser. A null
     * bitmap only shows a toast, and exceptions are only printed.
     */
    private fun sheareImage(bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                val uri = Uri.parse(
                    MediaStore.Images.Media.insertImage(
                        contentResolver,
                        bitmap, "image" + System.currentTimeMillis(), null
                    )
                )
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = "image/*"
                startActivity(Intent.createChooser(intent, "Choose an app to Share"))
            } else {
                ToastUtils.showToast("分享失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.wallpaper_detail)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // A missing extra finishes the activity before the listener is registered. The null checks
        // in onDestroy cover that path.
        mIntentData =
            intent.getSerializableExtra(WALLPAPERDETAILKEY) as WallpaperForNetBean.DataBean.DataListBean?
        if (mIntentData == null) {
            finish()
            return
        }
        findViewById<TextView>(ViewIds.titletxt).text = "壁纸"
        findViewById<TextView>(ViewIds.titletxt).setTextColor(
            getColor(R.color.white)
        )
        findViewById<View>(ViewIds.exitbtn).setOnClickListener(this)
        findViewById<View>(ViewIds.setwallpaper).setOnClickListener(this)
        findViewById<View>(ViewIds.download).setOnClickListener(this)
        findViewById<View>(ViewIds.sheareimage).setOnClickListener(this)
        findViewById<View>(ViewIds.edits).setOnClickListener(this)
        // This value only chooses the Glide fallback and the edit button visibility below. It is
        // replaced a few lines later.
        isDyWallpaper =
            intent.getBooleanExtra(ISDAYWALLPAPER, false)
        // The preview prefers image_small. If that is empty, it uses video_path for a dynamic item
        // or image_big for a static one.
        Glide.with(this@WallpaperDetailActivity).load(
            if (TextUtils.isEmpty(mIntentData!!.image_small)) (if (isDyWallpaper) mIntentData!!.video_path else mIntentData!!.image_big) else mIntentData!!.image_small
        )
            .placeholder(R.drawable.loadingimages)
            .into(findViewById<ImageView>(ViewIds.wallpaper_image))
        if (isDyWallpaper) {
            findViewById<View>(ViewIds.edits).visibility = View.GONE
        } else {
            findViewById<View>(ViewIds.edits).visibility = View.VISIBLE
        }
        // The listener added here is removed in onDestroy.
        mMyDownLoadBack = MyDownLoadBack.getDownLoadBackTask()
        mMyDownLoadBack!!.addDownLoadListener(this)
        // Runs the database lookup off the UI thread. It copies the stored status, path and
        // category into mIntentData and posts view changes back with runOnUiThread.
        val lookupExecutor = Executors.newSingleThreadExecutor()
        lookupExecutor.execute {
            val tb =
                DatabaseDo().getTableForDownLoad()!!
            val one_data =
                tb.getOneDownLoadEntityData(mIntentData!!.id)
            // The stored record only overrides the intent data when it is marked downloaded.
            if (one_data.isDownLoaded) {
                mIntentData!!.isDownLoaded = true
                mIntentData!!.fileDownLoadStauts = one_data.fileDownLoadStauts
                mIntentData!!.filelocalsavepath = one_data.filelocalsavepath
                mIntentData!!.classNames = one_data.classNames
                mIntentData!!.category_id = one_data.category_id
                // status "3" marks a finished download
                if (DOWN_FINISH == mIntentData!!.fileDownLoadStauts) {
                    isDownLoadEd = true
                    runOnUiThread {
                        findViewById<View>(ViewIds.download).visibility = View.GONE
                        // Playback starts only for items that have a video URL. The preview is
                        // then reloaded from the local file.
                        if (!TextUtils.isEmpty(mIntentData!!.video_path) &&
                            !TextUtils.isEmpty(mIntentData!!.filelocalsavepath) && mIntentData!!.fileDownLoadStauts == DOWN_FINISH
                        ) {
                            runOnUiThread {
                                beginPlayerWallpaper(mIntentData!!.filelocalsavepath)
                            }
                        }
                        if (!TextUtils.isEmpty(mIntentData!!.filelocalsavepath) && mIntentData!!.fileDownLoadStauts == DOWN_FINISH) {
                            Glide.with(this@WallpaperDetailActivity)
                                .load(mIntentData!!.filelocalsavepath)
                                .placeholder(R.drawable.loadingimages)
                                .into(findViewById<ImageView>(ViewIds.wallpaper_image))
                        }
                    }
                }
            }
        }
        // shutdown still lets the queued lookup run to completion.
        lookupExecutor.shutdown()
        // Uses only the values carried by the intent bean, because the database lookup above may
        // still be running at this point.
        if (mIntentData!!.isDownLoaded) {
            if (DOWN_FINISH == mIntentData!!.fileDownLoadStauts) {
                isDownLoadEd = true
            }
        }
        // A non-empty video_path switches the screen to dynamic mode regardless of the intent
        // flag. It starts DynWallService and attaches a player to the surface.
        if (!TextUtils.isEmpty(mIntentData!!.video_path)) {
            isDyWallpaper = true
            findViewById<View>(ViewIds.dywallpaper_surface).visibility = View.VISIBLE
            startService(Intent(this@WallpaperDetailActivity, DynWallService::class.java))
            playDyWall = DyMedaoPlayer(findViewById(ViewIds.dywallpaper_surface))
        } else {
            isDyWallpaper = false
            findViewById<View>(ViewIds.dywallpaper_surface).visibility = View.GONE
        }
        // Already downloaded: the download button is hidden, and a video item starts playing its
        // local file right away.
        if (isDownLoadEd) {
            findViewById<View>(ViewIds.download).visibility = View.GONE
            if (isDyWallpaper) {
                beginPlayerWallpaper(mIntentData!!.filelocalsavepath)
            }
        } else {
            findViewById<View>(ViewIds.download).visibility = View.VISIBLE
        }
    }

    /**
     * Called by the player when playback starts. Hiding the static preview lets the surface show
     * through.
     */
    override fun dyWallpaperPlay() {
        findViewById<View>(ViewIds.wallpaper_image).visibility = View.GONE
    }

    /**
     * Sets the path on every call but calls play only when nothing is playing, so the repeated
     * calls below do not restart the video.
     */
    internal fun playVideos(videoPath: String) {
        playDyWall!!.setPlayPath(videoPath)
        if (!playDyWall!!
                .isPlaying()
        ) playDyWall!!.play(this@WallpaperDetailActivity)
    }

    /**
     * An empty path is ignored. Playback is tried once after the surface is laid out through post,
     * and again each time its surface is created.
     */
    internal fun beginPlayerWallpaper(videoPath: String) {
        if (!TextUtils.isEmpty(videoPath)) {
            findViewById<View>(ViewIds.dywallpaper_surface).visibility =
                View.VISIBLE
            if (playDyWall == null) {
                playDyWall =
                    DyMedaoPlayer(findViewById(ViewIds.dywallpaper_surface))
            }
            findViewById<View>(
                ViewIds.dywallpaper_surface
            ).postInvalidate()
            findViewById<View>(ViewIds.dywallpaper_surface)
                .post {
                    playVideos(videoPath)
                    findViewById<SurfaceView>(ViewIds.dywallpaper_surface).holder.addCallback(
                        object : SurfaceHolder.Callback {
                            override fun surfaceCreated(holder: SurfaceHolder) {
                                playVideos(videoPath)
                            }

                            override fun surfaceChanged(
                                holder: SurfaceHolder,
                                format: Int,
                                width: Int,
                                height: Int
                            ) {
                            }

                            override fun surfaceDestroyed(holder: SurfaceHolder) {}
                        })
                }
        }
    }

    /**
     * Unregisters from the shared download task so it no longer calls into this activity, then
     * releases the player.
     */
    override fun onDestroy() {
        if (mMyDownLoadBack != null) {
            mMyDownLoadBack!!.removeDownLoadListener(this)
        }
        if (playDyWall != null) {
            playDyWall!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * An empty path counts as not downloaded. Otherwise the download task decides from the stored
     * status and the path.
     */
    private fun fileDownLoadEd(filePath: String): Boolean {
        return if (TextUtils.isEmpty(filePath)) {
            false
        } else mMyDownLoadBack!!.fileDownLoadDone(mIntentData!!.fileDownLoadStauts, filePath)
    }

    /**
     * Stores the local path and hides the progress UI on the main thread. A video item then starts
     * playing, while an image item opens the editor only if an edit tap is pending.
     */
    override fun onDownLoadFilish(downLoadFile: WallpaperForNetBean.DataBean.DataListBean) {
        if (mIntentData!!.id == downLoadFile.id) {
            if (mIntentData!!.id == downLoadFile.id) {
                isDownLoadEd = true
                runOnUiThread {
                    mIntentData!!.filelocalsavepath = downLoadFile.filelocalsavepath
                    findViewById<View>(ViewIds.downprogressbar).visibility = View.GONE
                    ToastUtils.showToast("下载完成")
                    findViewById<View>(ViewIds.download).visibility = View.GONE
                    if (isDyWallpaper) {
                        beginPlayerWallpaper(mIntentData!!.filelocalsavepath)
                    } else {
                        if (isStartEdit) {
                            startEditActivity()
                            isStartEdit = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Progress is in thousandths: 250 of 1000 bytes gives 0.25 × 1000 = 250. The value is clamped
     * to 1..1000 so a started download is never shown empty. With a filesize of 0, a positive
     * loaded size gives Infinity, which becomes Int.MAX_VALUE and is clamped to 1000; 0/0 gives
     * NaN, which becomes 0 and is raised to 1.
     */
    override fun onUpdataDownPro(downLoadFile: WallpaperForNetBean.DataBean.DataListBean) {
        if (mIntentData!!.id == downLoadFile.id) {
            runOnUiThread {
                findViewById<View>(ViewIds.downprogressbar).visibility = View.VISIBLE
                var result_int =
                    ((downLoadFile.fileLoadSize.toFloat() / downLoadFile.filesize).toDouble() * 1000).toInt()
                if (result_int == 0) {
                    result_int = 1
                }
                if (result_int > 1000) {
                    result_int = 1000
                }
                findViewById<ProgressBar>(ViewIds.downprogressbar).progress = result_int
                mIntentData!!.fileDownLoadStauts = downLoadFile.fileDownLoadStauts
            }
        }
    }

    /**
     * Hides the progress bar, shows a stop toast and records the status reported for the stopped
     * download.
     */
    override fun onDownStop(downLoadFile: WallpaperForNetBean.DataBean.DataListBean) {
        if (mIntentData!!.id == downLoadFile.id) {
            runOnUiThread {
                findViewById<View>(ViewIds.downprogressbar).visibility = View.GONE
                ToastUtils.showToast("停止下载")
                mIntentData!!.fileDownLoadStauts = downLoadFile.fileDownLoadStauts
            }
        }
    }

    /**
     * Shows the progress bar and records the status when this item's download begins.
     */
    override fun onStartDown(downLoadFile: WallpaperForNetBean.DataBean.DataListBean) {
        if (mIntentData!!.id == downLoadFile.id) {
            runOnUiThread {
                findViewById<View>(ViewIds.downprogressbar).visibility = View.VISIBLE
                mIntentData!!.fileDownLoadStauts = downLoadFile.fileDownLoadStauts
            }
        }
    }

    /**
     * Opens the live wallpaper preview for this package with the given video path. Any exception
     * is caught and ignored.
     */
    @SuppressLint("ApplySharedPref")
    fun setToWallpaper(videoPath: String?) {
        try {
            SetWallpaperDAta.startLiveWallpaperPrevivew(
                this@WallpaperDetailActivity,
                this@WallpaperDetailActivity.packageName, videoPath
            )
        } catch (e: Exception) {
        }
    }
}

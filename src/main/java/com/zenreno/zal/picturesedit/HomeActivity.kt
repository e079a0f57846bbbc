/*
 * Runs the home screen, with buttons that toggle screen capture, open the camera flow and open
 * settings. A capture tap either stops the running capture service or asks for screen-capture
 * consent. An accepted consent is stored in MediaProjectionHolder before the presenter starts
 * capture. The presenter reports back through the PermissionCallback methods, and a broadcast from
 * the service resets the toggle when capture stops. The camera button requests the camera
 * permission: a grant opens a photo picker, and a denial sends the user to the app's settings
 * page.
 */
package com.zenreno.zal.picturesedit

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.zenreno.zal.picturesedit.cropscreen.MenuItem
import com.zenreno.zal.picturesedit.cropscreen.PermissionCallback
import com.zenreno.zal.picturesedit.cropscreen.PermissionHelper
import com.zenreno.zal.picturesedit.cropscreen.ScreenCapturePresenter
import com.zenreno.zal.picturesedit.util.MediaProjectionHolder
import com.zenreno.zal.picturesedit.wallpaper.CAMERA_OPEN_PER
import com.zenreno.zal.picturesedit.wallpaper.REQUEST_CAMERA_BACK
import com.zenreno.zal.picturesedit.wallpaper.startSettingRequestPermiss
import java.lang.ref.WeakReference

/** Request code of the screen-capture consent. */
const val REQUEST_MEDIA_PROJECTION = 100

/**
 * Acts as both the context and the callback for its presenter, which onCreate builds with this
 * activity in both roles.
 */
class HomeActivity : Activity(), PermissionCallback, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Refers to this activity and is read only when a denied permission sends the user to the app
     * settings page.
     */
    private var activityRef:WeakReference<Activity> ?=null
    /**
     * Built on the first picker launch and reused on later launches, so its extras are set only
     * once.
     */
    private var photoIntent:Intent ?=null
    private var presenter: PermissionHelper ?=null
    private var captureView: TextView ?=null

    /** The capture service sends "com.update.bottom.view" when it stops. */
    private val captureStopped = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = onServiceStateChanged(false)
    }

    /**
     * Launches an implicit action with the camera option shown, select mode 1 and at most one
     * item; no result is expected back.
     */
    private fun launchPhotoPicker(){
      if(photoIntent==null){
          photoIntent=Intent("com.screen.picture.edits.action.photoactions")
          photoIntent?.putExtra("is_show_camera",true)
          photoIntent?.putExtra("select_mode",1)
          photoIntent?.putExtra("max_num",1)
      }
       this.startActivity(photoIntent)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an accepted consent is kept; the result code and data go into the holder before
        // startCapture is called.
        if (requestCode == REQUEST_MEDIA_PROJECTION && resultCode == RESULT_OK) {
            MediaProjectionHolder.setResultCode(resultCode)
            MediaProjectionHolder.setProjectionIntent(data)
            presenter?.startCapture()
        } else if (requestCode == 110 && Settings.canDrawOverlays(this)) {
            // back from the overlay settings with the permission granted
            presenter?.startCapture()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_layout)
        activityRef=WeakReference(this)
        presenter = ScreenCapturePresenter(this, this)
        captureView = findViewById(R.id.screen_status)
        captureView?.setOnClickListener {
            // The selected state mirrors the running service, as set by onServiceStateChanged, so
            // a tap stops a running service or asks for consent, whose answer arrives in
            // onActivityResult.
            if (it.isSelected) stopService(Intent(this, ServiceForScreenCapture::class.java))
            else startActivityForResult(MediaProjectionHolder.getProjectionManager().createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION)
        }
        findViewById<View>(R.id.open_camera).setOnClickListener {
            // The answer comes back in onRequestPermissionsResult under REQUEST_CAMERA_BACK.
            ActivityCompat.requestPermissions(this, arrayOf(CAMERA_OPEN_PER), REQUEST_CAMERA_BACK)
        }
        findViewById<View>(R.id.settings).setOnClickListener { startActivity(Intent(this, SettingActivity::class.java)) }
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(captureStopped, IntentFilter("com.update.bottom.view"))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the toggle matches the service after the user returns from
        // elsewhere.
        presenter?.updateServiceState()
    }

    override fun onDestroy() {
        unregisterReceiver(captureStopped)
        super.onDestroy()
    }

    /**
     * For example, running true selects the view and shows capture_off, while false deselects it
     * and shows capture_on.
     */
    override fun onServiceStateChanged(running: Boolean) {
        captureView?.isSelected = running
        captureView?.setText(if (running) R.string.capture_off else R.string.capture_on)
    }

    /**
     * A start result is handled the same way as any other state change.
     */
    override fun onCaptureServiceStarted(started: Boolean) = onServiceStateChanged(started)

    override fun onCameraPermissionResult(granted: Boolean) {}

    override fun onMenuItemsLoaded(items: List<MenuItem>) {}

    override fun onStoragePermissionResult(granted: Boolean, requestInit: Boolean) {}


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is read because one permission is requested at a time; an empty
        // array, as from a cancelled request, does nothing.
        if(grantResults.isNotEmpty()){
            if(grantResults[0]==PackageManager.PERMISSION_DENIED){
                // A denial for any request code opens the app settings page; activityRef is set in
                // onCreate.
                startSettingRequestPermiss(activityRef?.get()!!)
            }else{
                // After a grant, the picker opens only for REQUEST_CAMERA_BACK.
                if(requestCode==REQUEST_CAMERA_BACK){
                    launchPhotoPicker()
                }
            }
        }
    }
}

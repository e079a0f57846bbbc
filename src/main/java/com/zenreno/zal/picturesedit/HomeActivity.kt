package com.zenreno.zal.picturesedit

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.zenreno.zal.picturesedit.wallpaper.startSettingRequestPermiss
import java.lang.ref.WeakReference

class HomeActivity : Activity(){
    private var activityRef:WeakReference<Activity> ?=null
    private var photoIntent:Intent ?=null

    /**
     * The picker intent is built once and reused, so every launch shows the camera option in
     * select mode 1 with a limit of one picture.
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

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_layout)
        activityRef=WeakReference(this)
    }


    /**
     * Only the first grant result is read. An empty array, as when the request is interrupted,
     * does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(grantResults.isNotEmpty()){
            if(grantResults[0]==PackageManager.PERMISSION_DENIED){
                // activityRef is set in onCreate, so here it points to this activity.
                startSettingRequestPermiss(activityRef?.get()!!)
            }else{
                // After a grant, the picker opens only for request code 0.
                if(requestCode==0){
                    launchPhotoPicker()
                }
            }
        }
    }
}

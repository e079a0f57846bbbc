/*
 * Collects the constants and helpers that the wallpaper screens share. These include network
 * timeouts, paging values, permission request codes and permission names, and download state
 * codes. The helpers create the app's folders under external storage, check connectivity and open
 * the app settings page after a permission is denied.
 */
package com.zenreno.zal.picturesedit.wallpaper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.widget.Toast
import com.zenreno.zal.picturesedit.R
import java.io.File

/**
 * Both timeouts are in milliseconds, as MyApplication passes them.
 */
const val  CONNECTTIMEOUT:Long=5372
const val  READTIMEOUT:Long=7734
/**
 * These path pieces are built from byte arrays when this file loads. REQUESTURLS prefixes its
 * piece with https.
 */
var PICADDRESS: String = getPicBytArray()
var  PICNAMES: String = getEndPicName()
const val DYDATTYPE:Int=0
const val ORGDATATYPE:Int=1
const val ISDAYWALLPAPER="isdaywallpaper_key"
/**
 * The paging values are vars, so they can be changed at runtime.
 */
var PAGESIZE:Int=23
var ORDINAYCLASSPAGEID=1
var DYNAMICPAGEID:Int=2
var REQUESTURLS: String = "https://${getBaseBytArray()}"
const val RECYCLEVIEWORDINITEM=0
const val RECYCLEVIEWMORITEM=1
const val WALLPAPERDETAILKEY="wallpaperdet_key"
const val  WALLPAPERONEADDRESS="https://www.wallpapers.example/asset/db2e3e1ce732fdd2475ae6e0082f71126a2e6930.png"
const val  WALLPAPERTWOADDRESS="https://www.wallpapers.example/asset/f281a57ec368dfdf42b6337386012e9e44eb53e2.png"
const val  WALLPAPERTHREEADDRESS="https://www.wallpapers.example/asset/a7a80e95df81abd36e42c2ad04c9a2b54ae17208.png"
const val  WALLPAPERFOURADDRESS="https://www.wallpapers.example/asset/78e0bfc9418b5112157f4c4ba2748d3cfd2014bf.png"
const val  WALLPAPERFIVEADDRESS="https://www.wallpapers.example/asset/57d93917abbf008a4983e96117d9b527daab4864.png"
const val  WALLPAPERSIXADDRESS="https://www.wallpapers.example/asset/f110e5f3d84602f6abcc0eed97fe8ca46cbc9127.png"

/**
 * This is read when the file's class first loads, and every folder below is built under this base
 * path.
 */
private val MAINPATHDIR=Environment.getExternalStorageDirectory().absolutePath

private  val BASEDIR:String= "$MAINPATHDIR/utilitie"

const val  HISTROYFORSCANNING=1
const val  HISORYFORNEW=2

private val WALLPAPER_DIR="$BASEDIR/wallpaperphoto"
private val DYNWALLPAPER_DIR="$BASEDIR/dynwallpapervideo"
private val SCNNERSAVE_DIR="$BASEDIR/scannerphoto"
//创建一级目录
fun createAppDir(){
    // mkdirs creates any missing parents, and a folder that already exists is left as it is.
    val file= File(BASEDIR)
    if(!file.exists()){
        file.mkdirs()
    }
}
/**
 * The path is returned whether or not mkdirs succeeds. A false flag skips only the explicit base
 * step, because mkdirs creates parents anyway.
 */
fun createScannerDir(needCreateParent: Boolean):String{
  if(needCreateParent){
      createAppDir()
  }
    val file= File(SCNNERSAVE_DIR)
    if(!file.exists()){
        file.mkdirs()
    }
    return  SCNNERSAVE_DIR
}
fun createWallaperDir(needCreateParent: Boolean):String{
    if(needCreateParent){
        createAppDir()
    }
    val file= File(WALLPAPER_DIR)
    if(!file.exists()){
        file.mkdirs()
    }
    return  WALLPAPER_DIR
}
fun createDynWallpaperDir(needCreateParent: Boolean):String{
    if(needCreateParent){
        createAppDir()
    }
    val file= File(DYNWALLPAPER_DIR)
    if(!file.exists()){
        file.mkdirs()
    }
    return  DYNWALLPAPER_DIR
}
//创建所有子路径
fun createAllDir() {
    // The base folder is made first, so each subfolder call passes false.
    createAppDir()
    createScannerDir(false)
    createDynWallpaperDir(false)
    createWallaperDir(false)
}
fun hasNetLinks(context: Context):Boolean{
    //判断网络是否可用
    val connManager=context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetworkInfo is null when there is no active network, and the function then returns
    // false.
    val curINfo=connManager.activeNetworkInfo
    if(curINfo!=null){
        return  curINfo.isAvailable
    }
    return false
}
fun getPicBytArray():String{
    val  bc= byteArrayOf(97, 112, 105, 47, 99, 97, 116, 101, 47)
    // String(bytes) decodes the bytes with the platform default charset.
    return  String(bc)
}
fun getEndPicName(): String {
    val byteArray= byteArrayOf(47, 105, 109, 103, 63)
    return String(byteArray)
}

fun getBaseBytArray():String{
    val bs= byteArrayOf(117, 100, 97, 108, 46, 120, 121, 122, 47)
    return  String(bs)
}
/**
 * The permission result does not come back here; the user must grant the permission on the
 * settings page and return.
 */
fun startSettingRequestPermiss(activity: Activity){
    //手动打开sd权限
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    intent.data = Uri.parse("package:${activity.packageName}")
    activity.startActivity(intent)
    Toast.makeText(activity, R.string.permission_request_sd_card, Toast.LENGTH_SHORT).show()
}
/**
 * Download states are stored as string codes running from 0 to 3.
 */
const val DOWN_QUEUE  = "0";  // 排队中
const val DOWN_DOWNING= "1";  // 下载中
const val DOWN_PAUSE  = "2";  // 暂停中
const val DOWN_FINISH = "3";  // 下载完
/**
 * These request codes tell permission results apart; HomeActivity checks REQUEST_CAMERA_BACK.
 */
const val REQUEST_CAMERA_BACK=0
const val REQUEST_SDCARD_BACK=1
const val REQUEST_CONTECT_BACK=2
const val READ_CONTECT_BACK=3
const val CAMERA_OPEN_PER= Manifest.permission.CAMERA
const val SDCARD_WRITE_PER= Manifest.permission.WRITE_EXTERNAL_STORAGE
const val CONTECT_READ_PER=Manifest.permission.READ_CONTACTS

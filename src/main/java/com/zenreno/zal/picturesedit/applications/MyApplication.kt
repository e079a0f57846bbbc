/*
 * Starts the app process by installing multidex, storing itself in AppContext and building the
 * shared OkHttp client with the timeouts from the wallpaper utilities. It then starts crash
 * reporting and ignores any exception that call throws.
 */
package com.zenreno.zal.picturesedit.applications

import android.app.Application
import android.content.Context
import android.os.Handler
import androidx.multidex.MultiDex
import com.tencent.bugly.crashreport.CrashReport
import com.zenreno.zal.picturesedit.wallpaper.CONNECTTIMEOUT
import com.zenreno.zal.picturesedit.wallpaper.READTIMEOUT

import com.zenreno.zal.picturesedit.wallpaper.okhttp3.OkHttpUtils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class MyApplication:Application(){
   private val  mainHandler=Handler()

private fun configureHttpClient(){
    // The timeouts are in milliseconds: 5372 to connect and 7734 to read.
    val  httpClient= OkHttpClient.Builder()
        .connectTimeout(CONNECTTIMEOUT,TimeUnit.MILLISECONDS)
        .readTimeout(READTIMEOUT,TimeUnit.MILLISECONDS)
        .build()
    OkHttpUtils.initClient(httpClient)
}

    // Installed before onCreate uses any class, so classes in secondary dex files load.
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so AppContext.getContext works for anything run after startup.
        AppContext.setAppContext(this)
        configureHttpClient()
        // A failure to start crash reporting is swallowed so that startup continues.
        try{
            CrashReport.initCrashReport(  this,"YOUR_BUGLY_APP_ID",false)
        }catch (e:Exception){

        }
    }
}

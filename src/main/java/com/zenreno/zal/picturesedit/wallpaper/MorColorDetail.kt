/*
 * Shows a full-screen gradient built from the colors passed in the intent, with a button to use it
 * as wallpaper. The button draws the gradient view into a bitmap on the main thread. A background
 * task then saves the bitmap to the media store and opens a chooser for the attach-data action,
 * and it recycles the bitmap once the attempt ends.
 */
package com.zenreno.zal.picturesedit.wallpaper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenreno.zal.picturesedit.R
import com.zenreno.zal.picturesedit.ViewIds
import java.util.concurrent.Executors

class MorColorDetail:Activity(){

    private fun getViewBitmap():Bitmap{
        // The bitmap takes the view's current size, so the view must already be laid out with a
        // non-zero width and height.
        val bitmap= Bitmap.createBitmap(findViewById<View>(ViewIds.color_wp_image).width,findViewById<View>(ViewIds.color_wp_image).height,Bitmap.Config.ARGB_8888)
        val canvas= Canvas(bitmap)
        // The transparent fill keeps clear any area that the view does not paint.
        canvas.drawColor(ContextCompat.getColor(this,android.R.color.transparent))
        canvas.save()
        canvas.restore()
        // Drawing the view also draws its background, which holds the gradient.
        findViewById<View>(ViewIds.color_wp_image).draw(canvas)

        return bitmap
    }
    private fun  setWallpaperForBitmap(bitmap:Bitmap){
        // A new cached pool is created on each call, and the work is run on it.
        Executors.newCachedThreadPool().execute(object :Runnable{
            override fun run() {
                try{

                    val intent=Intent(Intent.ACTION_ATTACH_DATA)
                    // The read grant lets the chosen app open the content URI of the saved image.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.putExtra("mimeType", "image/*")
                    //图片存入相册
                    val albumUri=  MediaStore.Images.Media.insertImage(contentResolver,bitmap,"morcolorwallpaper${System.currentTimeMillis()}",null)
                    intent.setData(Uri.parse(albumUri))
                    this@MorColorDetail.startActivity(Intent.createChooser(intent,getString(R.string.select_wallpaper)));
                }catch (e:Exception){
                    e.printStackTrace()
                }finally {
                    // The bitmap is recycled after the attempt, whether it succeeded or failed.
                    if(!bitmap.isRecycled){
                        bitmap.recycle()
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_morcolor_layout)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN)
       // The array holds the gradient's color ints, and the boolean chooses the direction of the
       // gradient.
       val  rgbalistdata=intent.getIntArrayExtra(MorColorResKt.COLORFULCOLORKEY)
        val  isTops=intent.getBooleanExtra(MorColorResKt.COLROTOPKEY,false)

        findViewById<ImageView>(ViewIds.exitbtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                    this@MorColorDetail.finish()
            }
        })
        if(isTops){
            // TOP_BOTTOM puts the first color at the top, and BOTTOM_TOP puts it at the bottom.
            findViewById<View>(ViewIds.color_wp_image).background=GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,rgbalistdata)
        }else{
            findViewById<View>(ViewIds.color_wp_image).background=GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,rgbalistdata)
        }
        findViewById<TextView>(ViewIds.setwallpaerbtn).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                    setWallpaperForBitmap(getViewBitmap())
            }
        })
    }
}

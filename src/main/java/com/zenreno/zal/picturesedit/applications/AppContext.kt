/*
 * Holds the application context set at startup; getContext throws if it is called before
 * setAppContext.
 */
package com.zenreno.zal.picturesedit.applications

import android.content.Context

object  AppContext{
    private  var appContext:Context ?=null
     @JvmStatic
     fun getContext():Context{
         return  appContext!!
     }
    fun setAppContext(context:Context){
        appContext=context
    }
}

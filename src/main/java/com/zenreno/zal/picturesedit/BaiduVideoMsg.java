/*
 * Shows one of a fixed set of remote pages in a WebView, picked at random when the screen opens
 * and again each time the refresh button is tapped. configureWebView runs before the first load so
 * the settings and link handling apply to it, and the exit button finishes the activity.
 */
package com.zenreno.zal.picturesedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import java.util.Random;

public class BaiduVideoMsg extends Activity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        // All settings go on the shared webView field, so onCreate must have looked it up before
        // this runs.
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setAllowFileAccess(true);//设置是否允许发文件
        ws.setUseWideViewPort(true); // 关键点
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setAppCacheEnabled(true);
        // Loading the link in this same view and returning true keeps navigation inside the
        // WebView instead of handing the link to another app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void loadRandomUrl() {
        Random random = new Random();
        // p runs from 1 to 5. Both 4 and 5 reach the last branch, so that page loads two times in
        // five and each other page one time in five.
        int p =random.nextInt(5) + 1;
        if(1 == p){
            webView.loadUrl("https://cpu.baidu.com/1085/your_app_id?scid=77203");
        }else if(2 == p){
            webView.loadUrl("https://cpu.baidu.com/1021/your_app_id?scid=77205");
        }else if(3 == p){
            webView.loadUrl("https://cpu.baidu.com/1001/your_app_id?scid=77204");
        }else{
            webView.loadUrl("https://cpu.baidu.com/1033/your_app_id?scid=77206");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidumsg_layout);
        webView = findViewById(R.id.webviews);
        findViewById(R.id.exitbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.web_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRandomUrl();
            }
        });
        configureWebView();
        loadRandomUrl();
    }
}

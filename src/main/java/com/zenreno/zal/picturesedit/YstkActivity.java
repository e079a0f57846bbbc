/*
 * Shows the privacy terms layout; the back icon finishes the activity and returns to whatever
 * started it.
 */
package com.zenreno.zal.picturesedit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The privacy terms page of the settings list: shows the terms; back finishes.
 */
public class YstkActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ystk);
        findViewById(R.id.iv_privacy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

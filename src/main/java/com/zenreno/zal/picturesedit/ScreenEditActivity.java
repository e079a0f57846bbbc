/*
 * Shows the activity_screenedit layout as a plain screen, with no logic beyond inflating it when
 * the activity is created.
 */
package com.zenreno.zal.picturesedit;

import android.app.Activity;
import android.os.Bundle;

public final class ScreenEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenedit);
    }
}

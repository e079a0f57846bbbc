/*
 * Shows a splash screen. The logo fades in over 900 ms, and 1500 ms after the fade ends the home
 * screen is started and this activity finishes, about 2.4 seconds in total. The delayed launch is
 * posted on a Handler owned by the activity, and onDestroy clears it, so a destroyed splash never
 * opens the home screen. If the logo view is missing, the launch is scheduled right away with the
 * same 1500 ms delay.
 */
package com.zenreno.zal.picturesedit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zenreno.zal.picturesedit.util.StatusBarUtil;

public class WelcomeActivity extends Activity {

    private ImageView logoView;
    private AlphaAnimation fadeAnimation = null;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main looper.
     */
    private final Handler handler = new Handler();

    private void openMainAfterDelay(int millis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(WelcomeActivity.this, HomeActivity.class);
                WelcomeActivity.this.startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back from the home screen
                // does not return to it.
                WelcomeActivity.this.finish();
            }

        }, millis);
    }

    public void startFadeIn() {
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        // Fill-after keeps the final alpha of 1 once the fade ends, so the logo stays fully
        // visible during the wait.
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setDuration(900);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The logo is set visible only as the fade begins, so it is never shown at full
                // opacity before fading.
                logoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                openMainAfterDelay(1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Without a logo view there is nothing to animate, so the home screen still opens after
        // the same wait.
        if (logoView != null)
            logoView.startAnimation(fadeAnimation);
        else
            openMainAfterDelay(1500);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        StatusBarUtil.setStatusBarColor(WelcomeActivity.this, true, R.color.stutas_title_color);
        logoView = findViewById(R.id.showtext);
        startFadeIn();
    }

    @Override
    protected void onDestroy() {
        // Back or a rotation during the delay must not open the main screen from this instance.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Builds the slide and flip animations that move views on and off screen. The four slide factories
 * return 300 ms vertical TranslateAnimations measured in multiples of the view's own height, and
 * the caller must attach and start them. flipView instead starts its animators at once. It chains
 * two rotationY ObjectAnimators through a listener, so the second half begins only after the first
 * ends.
 */
package com.zenreno.zal.picturesedit.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimUtils {
    public static TranslateAnimation createSlideInTop() {
        // Relative to the view's own size, so the view starts two view heights above its resting
        // place and slides down into it over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        return translateAnimation;
    }

    /**
     * Starts one view height below the resting place (1.0 of its own height) and moves up into it.
     */
    public static TranslateAnimation createSlideInBottom() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        return translateAnimation;
    }

    /**
     * Moves the view from its resting place down by its own height, the reverse of
     * createSlideInBottom.
     */
    public static TranslateAnimation createSlideOutBottom() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(300);
        return translateAnimation;
    }

    /**
     * Ends five view heights above the start, farther than the two-height start of
     * createSlideInTop, so the exit distance differs from the entry distance.
     */
    public static TranslateAnimation createSlideOutTop() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -5.0f);
        translateAnimation.setDuration(300);
        return translateAnimation;
    }

    /**
     * Turns the view edge-on at 90 degrees, then restarts it from -90 so it swings back to face
     * front as if showing its other side. Each half takes duration ms, so the whole flip takes
     * twice that.
     */
    public static void flipView(View view, final long duration) {
        final ObjectAnimator flipOut = ObjectAnimator.ofFloat(view, "rotationY", 0.0f, 90.0f);
        final ObjectAnimator flipIn = ObjectAnimator.ofFloat(view, "rotationY", -90.0f, 0.0f);
        // The overshoot tension of 2 carries the view past 0 degrees before it settles, which
        // gives the second half a bounce.
        flipIn.setInterpolator(new OvershootInterpolator(2.0f));
        flipOut.addListener(new Animator.AnimatorListener() {
            @Override 
            public void onAnimationStart(Animator animator) {
            }

            @Override 
            public void onAnimationCancel(Animator animator) {
            }

            @Override 
            public void onAnimationRepeat(Animator animator) {
            }

            @Override 
            public void onAnimationEnd(Animator animator) {
                // Starting flipIn only after flipOut ends keeps the two animators, which drive the
                // same property, from acting on rotationY at the same time.
                flipIn.setDuration(duration).start();
            }
        });
        flipOut.setDuration(duration).start();
    }
}

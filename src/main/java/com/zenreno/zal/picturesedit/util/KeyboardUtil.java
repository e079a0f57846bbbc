/*
 * Registers one global layout listener on the decor view, which compares the window height with
 * the visible frame after each layout and reports changes to the listener.
 */
package com.zenreno.zal.picturesedit.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells an activity when the soft keyboard comes and goes, from the part of the window that the
 * visible display frame no longer covers.
 */
public class KeyboardUtil {

    public interface KeyboardListener {
        void onKeyboardHidden(int keyboardHeight);

        void onKeyboardShown(int height);
    }

    /**
     * Reports from the layout passes that follow, never from inside this call, and only when the
     * keyboard state or height changes. Less than a quarter of the window counts as system bars.
     */
    public static void register(Activity activity, final KeyboardListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect frame = new Rect();
            // Starts at -1, which no measured height equals, so the first layout always reports:
            // with no keyboard that is onKeyboardHidden(0).
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(frame);
                int windowHeight = decorView.getRootView().getHeight();
                // The height covered below the visible frame: a 2000 px window with frame bottom
                // 1200 gives 800, past the 500 px quarter, so the keyboard is 800 px.
                int height = windowHeight - frame.bottom;
                if (height < windowHeight / 4) {
                    height = 0;
                }
                if (height == lastHeight) {
                    return;
                }
                // The previous height goes to onKeyboardHidden; while the keyboard is shown, a
                // change from 800 to 900 reports onKeyboardShown again.
                int shownHeight = lastHeight;
                lastHeight = height;
                if (height > 0) {
                    listener.onKeyboardShown(height);
                } else {
                    listener.onKeyboardHidden(Math.max(shownHeight, 0));
                }
            }
        });
    }
}

package com.zenreno.zal.picturesedit.util;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenreno.zal.picturesedit.applications.AppContext;

public class KeyboardUtils {
    /**
     * Flag 2 is HIDE_NOT_ALWAYS, so a keyboard shown with SHOW_FORCED stays open.
     */
    public static void hideKeyboard(View view) {
        ((InputMethodManager) AppContext.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 2);
    }

    /**
     * This toggles, so it may show the keyboard as well as hide it. Flags 1 and 2 are
     * SHOW_IMPLICIT and HIDE_NOT_ALWAYS.
     */
    public static void toggleKeyboard() {
        ((InputMethodManager) AppContext.getContext().getSystemService("input_method")).toggleSoftInput(1, 2);
        logKeyboardHidden();
    }

    public static void logKeyboardHidden() {
        Log.d("KeyboardUtils", "hideKeyBoard: ");
    }
}

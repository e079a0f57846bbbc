package com.zenreno.zal.picturesedit.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenreno.zal.picturesedit.applications.AppContext;

public class KeyboardUtils {
    /**
     * HIDE_NOT_ALWAYS means a keyboard shown with SHOW_FORCED stays open.
     */
    public static void hideKeyboard(View view) {
        ((InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * This toggles, so it may show the keyboard as well as hide it.
     */
    public static void toggleKeyboard() {
        ((InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        logKeyboardHidden();
    }

    public static void logKeyboardHidden() {
        Log.d("KeyboardUtils", "hideKeyBoard: ");
    }
}

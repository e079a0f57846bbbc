/*
 * Shows messages as toasts, either in the system default style or as a custom view with white
 * 17-size text on a drawable background. The custom-view methods reuse one static Toast, created
 * on first use, and give it a newly built view on every call. showToast builds a fresh system
 * toast per call instead.
 */
package com.zenreno.zal.picturesedit.util;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.applications.AppContext;

public class ToastUtils {
    /**
     * Shared by both custom-view paths and created with the app context, so it is not tied to any
     * activity.
     */
    private static Toast toast;

    public static void showToast(String text) {
        // This path uses a standard toast, not the shared one.
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses LENGTH_LONG, unlike the LENGTH_SHORT of showToast.
     */
    public static void showToastResId(@StringRes int resId) {
        showToastResIdWithDuration(resId, Toast.LENGTH_LONG);
    }

    public static void showToastResIdWithDuration(@StringRes int resId, int duration) {
        if (toast == null) {
            toast = new Toast(AppContext.getContext());
        }
        LinearLayout linearLayout = new LinearLayout(AppContext.getContext());
        TextView textView = new TextView(AppContext.getContext());
        linearLayout.setBackgroundResource(R.drawable.drawable_toast_bg);
        textView.setText(resId);
        textView.setMaxLines(5);
        textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.white));
        // The padding of 80 px at the sides and 10 px at top and bottom is in raw pixels, not dp,
        // so it looks smaller on denser screens. Text beyond 5 lines is cut off.
        linearLayout.setPadding(80, 10, 80, 10);
        textView.setTextSize(17.0f);
        linearLayout.addView(textView);
        toast.setView(linearLayout);
        // The y offset of 30 px moves the toast slightly below the center.
        toast.setGravity(Gravity.CENTER, 0, 30);
        toast.setDuration(duration);
        toast.show();
    }

    public static void showTextToast(String text) {
        // This shares the Toast instance with showToastResId.
        showTextToastWithDuration(text, Toast.LENGTH_LONG);
    }

    /**
     * Builds the same layout as showToastResIdWithDuration but from a plain string, so text from
     * either source looks alike.
     */
    public static void showTextToastWithDuration(String text, int duration) {
        if (toast == null) {
            toast = new Toast(AppContext.getContext());
        }
        LinearLayout linearLayout = new LinearLayout(AppContext.getContext());
        linearLayout.setBackgroundResource(R.drawable.drawable_toast_bg);
        linearLayout.setPadding(80, 10, 80, 10);
        TextView textView = new TextView(AppContext.getContext());
        textView.setTextColor(AppContext.getContext().getResources().getColor(R.color.white));
        textView.setText(text);
        textView.setMaxLines(5);
        textView.setTextSize(17.0f);
        linearLayout.addView(textView);
        toast.setGravity(Gravity.CENTER, 0, 30);
        toast.setView(linearLayout);
        toast.setDuration(duration);
        toast.show();
    }
}

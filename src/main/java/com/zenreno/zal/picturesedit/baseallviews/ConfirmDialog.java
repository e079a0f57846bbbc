/*
 * Shows a full-screen dialog with a message and OK and cancel buttons, and reports the choice
 * through an optional ConfirmCallback before dismissing. The layout is inflated in onCreate, so
 * setCallback and setCancelOnTouchOutside can be called before the dialog is shown. Outside
 * touches are handled in two places: dispatchTouchEvent dismisses on a press outside the box that
 * holds the message, and a click on the root layout view dismisses too.
 * setCancelOnTouchOutside(false) switches both off.
 */
package com.zenreno.zal.picturesedit.baseallviews;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String message;
    private ConfirmCallback callback;
    /**
     * Defaults to true, so the dialog closes on an outside touch unless the caller turns this off.
     */
    private boolean cancelOnTouchOutside = true;

    public ConfirmDialog(Activity context, String message) {
        super(context, R.style.Dialog_Fullscreen);
        this.activity = context;
        this.message = message;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When true, an ACTION_DOWN outside the message box dismisses the dialog; a touch on the
        // box goes on to its buttons, so their clicks still fire.
        if (cancelOnTouchOutside) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                Rect box = new Rect();
                ((View) findViewById(R.id.content_txt).getParent()).getGlobalVisibleRect(box);
                if (!box.contains((int) ev.getX(), (int) ev.getY())) {
                    dismiss();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Each button calls its callback first and dismisses afterwards, so the callback runs
        // while the dialog is still showing. With no callback set, the buttons only dismiss.
        switch (v.getId()) {
            case R.id.layout_view:
                if (!cancelOnTouchOutside) {
                    return;
                }
                dismiss();
                break;
            case R.id.con_cancle:
                if (callback != null) {
                    callback.cancel();
                }
                dismiss();
                break;
            case R.id.con_ok:
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) { // 强制全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_cus, null);
        setContentView(contentView);
        TextView contentTxt = contentView.findViewById(R.id.content_txt);
        // An empty or null message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(message)) {
            contentTxt.setText(message);
        }

        findViewById(R.id.layout_view).setOnClickListener(this);
        findViewById(R.id.con_cancle).setOnClickListener(this);
        findViewById(R.id.con_ok).setOnClickListener(this);
    }
}

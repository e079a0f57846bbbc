/*
 * Popup window that inflates the commit-status layout and keeps its status icon view so callers
 * can set the image. It sizes itself to wrap its content. It is focusable and receives touches
 * outside its window. Clipping is off, so it may be placed partly past the screen edges.
 */
package com.zenreno.zal.picturesedit.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenreno.zal.picturesedit.R;

public class CommitStatusPopup extends PopupWindow {

    ImageView statusIcon;

    public CommitStatusPopup(Context context) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_commit_status_pop, null);
        setContentView(rootView);

        statusIcon = rootView.findViewById(R.id.iv_commit_status);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
    }
}

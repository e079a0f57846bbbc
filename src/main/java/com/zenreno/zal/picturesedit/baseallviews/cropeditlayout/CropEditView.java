/*
 * Wires the crop bar's buttons to a SaveResultCallback and shows or hides the bar together with
 * the CropImageView. show loads the bitmap into the crop view, which resets its window. OK passes
 * the crop with true; the crop is null when the window covers no whole pixel.
 */
package com.zenreno.zal.picturesedit.baseallviews.cropeditlayout;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.callbacks.SaveResultCallback;
import com.zenreno.zal.picturesedit.util.AnimUtils;

/**
 * Crop panel: the crop window over the photo and the bar with cancel and OK. OK hands the part
 * under the window to the callback; cancel reports false.
 */
public class CropEditView implements View.OnClickListener {
    private View panel;
    private CropImageView cropImageView;
    private SaveResultCallback callback;

    public CropEditView(View panel, CropImageView cropImageView, SaveResultCallback callback) {
        this.panel = panel;
        this.cropImageView = cropImageView;
        this.callback = callback;
        ((TextView) panel.findViewById(R.id.center_text)).setText(R.string.img_edit_crop);
        panel.findViewById(R.id.cancle_btn).setOnClickListener(this);
        panel.findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    public void show(Bitmap bitmap) {
        panel.setVisibility(View.VISIBLE);
        panel.setAnimation(AnimUtils.createSlideInBottom());
        cropImageView.setVisibility(View.VISIBLE);
        cropImageView.setImageBitmap(bitmap);
    }

    public void hide() {
        panel.setVisibility(View.GONE);
        panel.setAnimation(AnimUtils.createSlideOutBottom());
        // The crop view keeps its bitmap until release is called.
        cropImageView.setVisibility(View.GONE);
    }

    /**
     * Drops the crop view's reference to the photo; the photo itself belongs to the editor.
     */
    public void release() {
        cropImageView.setImageBitmap(null);
    }

    @Override
    public void onClick(View v) {
        // Without a callback, both buttons do nothing and the panel stays as it is.
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.ok_btn) {
            // Each tap on OK cuts a new bitmap from the current window.
            callback.onResultReady(true, cropImageView.getCroppedImage());
        } else if (v.getId() == R.id.cancle_btn) {
            callback.onResultReady(false, null);
        }
    }
}

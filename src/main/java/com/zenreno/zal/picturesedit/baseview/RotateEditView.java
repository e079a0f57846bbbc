/*
 * Drives the rotate panel over a RotateView. The seek bar and the two rotate buttons set its
 * rotation, the flip buttons replace currentBitmap with a flipped copy, and result_text returns to
 * baseBitmap. baseBitmap holds the first bitmap shown, or one shown with needClear, as the reset
 * point, while currentBitmap follows flips and finished rotations. OK sends
 * rotateView.getSaveBitmap() to the callback, and cancel sends false with null.
 */
package com.zenreno.zal.picturesedit.baseview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.callbacks.SaveResultCallback;
import com.zenreno.zal.picturesedit.util.AnimUtils;

public class RotateEditView implements View.OnClickListener{

    /**
     * Reset point for result_text, set on the first show or when needClear is true.
     */
    private Bitmap baseBitmap;
    /**
     * The bitmap the flips act on; once a rotation animation ends it becomes the rotated bitmap,
     * so a flip after a 90-degree turn flips the turned image.
     */
    private Bitmap currentBitmap;
    private View panel;
    private RotateView rotateView;
    private SeekBar angleSeek;
    private ValueAnimator rotateAnimator;

    private SaveResultCallback callback;

    public RotateEditView(View panel, RotateView rotateView, SaveResultCallback callback) {
        this.panel = panel;
        this.rotateView = rotateView;
        this.callback = callback;
        bindViews();
    }

    private void bindViews() {
        TextView title=panel.findViewById(R.id.center_text);
        title.setText(R.string.img_edit_rotate);
        panel.findViewById(R.id.result_text).setOnClickListener(this);
        panel.findViewById(R.id.left_move).setOnClickListener(this);
        panel.findViewById(R.id.right_move).setOnClickListener(this);
        panel.findViewById(R.id.top_move).setOnClickListener(this);
        panel.findViewById(R.id.left_right_move).setOnClickListener(this);
        panel.findViewById(R.id.cancle_btn).setOnClickListener(this);
        panel.findViewById(R.id.ok_btn).setOnClickListener(this);
        angleSeek =panel.findViewById(R.id.rotate_value_seek);
        angleSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in tenths of a degree, matching the rotation*10 the animation writes
                // back, and integer division truncates: progress 455 gives 45. Only changes made
                // by the user are applied, so progress set from code does not feed back into the
                // view.
                if (fromUser) {
                    rotateView.setDoodleRotation(progress/10);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Animates the rotation from its current value by degrees over 350 ms. A tap that arrives
     * while an animation is running is dropped, so rapid taps do not stack. The listeners are
     * attached once, on first use.
     */
    private void animateRotation(int degrees) {
        if (rotateAnimator == null) {
            rotateAnimator = new ValueAnimator();
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    rotateView.setDoodleRotation(value);
                    angleSeek.setProgress(rotateView.getDoodleRotation() * 10);
                }
            });
            rotateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A non-null saved bitmap becomes currentBitmap so later flips start from the
                    // rotated image; on null the panel is reshown with currentBitmap, which also
                    // resets the seek bar to 0.
                    Bitmap rotateBitmap = rotateView.getSaveBitmap();
                    if (rotateBitmap != null) {
                        currentBitmap = rotateBitmap;
                    } else {
                        show(currentBitmap, false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            rotateAnimator.setDuration(350L);
        }
        if (rotateAnimator.isRunning()) {
            return;
        }
        // Starting from the view's current rotation makes taps add up: two right taps from 0 end
        // at 180.
        final int start = rotateView.getDoodleRotation();
        rotateAnimator.setIntValues(start, start + degrees);
        rotateAnimator.start();
    }

    public void show(Bitmap bitmap, boolean needClear) {
        this.panel.setVisibility(View.VISIBLE);
        panel.setAnimation(AnimUtils.createSlideInBottom());
        this.rotateView.setBitmap(bitmap);
        angleSeek.setProgress(0);
        this.rotateView.setVisibility(View.VISIBLE);
        this.currentBitmap = bitmap;
        // Keeps the earliest bitmap unless the caller asks to replace it, so calls to show(...,
        // false) do not move the reset point.
        if (needClear || baseBitmap == null) {
            baseBitmap = bitmap;
        }
    }

    public void resetRotation() {
        if (rotateView != null) {
            rotateView.recycleBitmaps();
        }
    }

    public void hide(){
        this.panel.setVisibility(View.GONE);
        panel.setAnimation(AnimUtils.createSlideOutBottom());
        this.rotateView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_right_move:
                // The two flip buttons differ only in which factor passed to BitmapTransform.flip
                // is -1; the seek bar goes back to 0 because the flipped bitmap is set afresh.
                currentBitmap = BitmapTransform.flip(currentBitmap, -1, 1);
                rotateView.setBitmap(currentBitmap);
                angleSeek.setProgress(0);
                break;
            case R.id.top_move:
                currentBitmap = BitmapTransform.flip(currentBitmap, 1, -1);
                rotateView.setBitmap(currentBitmap);
                angleSeek.setProgress(0);
                break;

            case R.id.left_move:
                animateRotation(-90);
                break;

            case R.id.right_move:
                animateRotation(90);
                break;

            case R.id.result_text:
                // Reshowing baseBitmap drops all flips and rotation; without a base bitmap only
                // the rotation goes back to 0.
                if (baseBitmap != null) {
                    show(baseBitmap,false);
                }else{
                    rotateView.setDoodleRotation(0);
                }
                break;

            case R.id.cancle_btn: {
                if (callback != null) {
                    callback.onResultReady(false, null);
                }
            }
            break;

            case R.id.ok_btn: {
                if (callback != null) {
                    callback.onResultReady(true,rotateView.getSaveBitmap());
                }
            }
            break;
        }
    }

}

/*
 * Copies a bitmap into a mutable ARGB_8888 image on a background thread, then lets a subclass draw
 * onto it with a matrix built from the main image view's matrix values passed through Matrix3x3's
 * invert. onPreExecute must run first on the UI thread: it checks the weakly held activity, shows
 * a progress dialog and captures the view matrix that doInBackground reads. The dialog is
 * dismissed after onImageSaved on completion, or by either onCancelled overload on cancellation.
 */
package com.zenreno.zal.picturesedit.baseallviews.drawpaintlayout;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;

import com.zenreno.zal.picturesedit.FunPictureEditActivity;
import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.sticketview.Matrix3x3;

import java.lang.ref.WeakReference;

/**
 * 保存最终的所有效果图片
 */
public abstract class ImageSaveTask extends AsyncTask<Bitmap, Void, Bitmap> {

    /**
     * Captured on the UI thread in onPreExecute and read by doInBackground, so doInBackground
     * depends on onPreExecute having finished without cancelling.
     */
    private Matrix imageMatrix;

    /**
     * Held weakly so a pending task does not keep a finished activity alive; onPreExecute cancels
     * the task once it has been cleared.
     */
    private WeakReference<FunPictureEditActivity> activityRef;

    /**
     * Null until onPreExecute shows it, which is why both cancel paths check it first.
     */
    private Dialog progressDialog;

    public abstract void onImageSaved(Bitmap result);

    /**
     * Receives the canvas over the mutable copy together with the converted matrix; whatever it
     * draws ends up in the bitmap passed to onImageSaved.
     */
    public abstract void applyMatrix(Canvas canvas, Matrix matrix);

    public ImageSaveTask(FunPictureEditActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        // 1. Create mutable Bitmap
        Bitmap mutableBitmap = Bitmap.createBitmap(params[0]).copy(Bitmap.Config.ARGB_8888, true);
        // 2. Create Canvas and Matrix
        Canvas canvas = new Canvas(mutableBitmap);
        float[] values = new float[9];
        imageMatrix.getValues(values);
        Matrix3x3 inverseMatrix = new Matrix3x3(values).invert();
        Matrix matrix = new Matrix();
        matrix.setValues(inverseMatrix.toArray());
        // Runs on the background thread, so the subclass's drawing must not touch views.
        applyMatrix(canvas, matrix);
        // 3. return mutated image
        return mutableBitmap;
    }

    public Dialog createDialogFromResource(
            Context context,
            int stringId,
            boolean cancellable) {
        String progressMessage = context.getString(stringId);
        return createProgressDialog(context, progressMessage, cancellable);
    }

    public Dialog createProgressDialog(
            Context context,
            String message,
            boolean cancellable) {

        ProgressDialog result = new ProgressDialog(context);
        result.setCancelable(cancellable);
        result.setMessage(message);
        return result;
    }


    /**
     * This overload exists from Honeycomb on; the no-argument onCancelled below serves older
     * platforms, and both dismiss the dialog. A task cancelled in onPreExecute has no dialog.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelled(Bitmap result) {
        super.onCancelled(result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // The subclass gets the result while the progress dialog is still showing; the dismiss
        // comes after onImageSaved returns.
        onImageSaved(result);
        progressDialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cancels the task, so doInBackground never runs without the matrix, when the activity is
        // gone or finishing.
        if (activityRef == null) {
            cancel(true);
            return;
        }
        FunPictureEditActivity activity = activityRef.get();
        if (activity == null) {
            cancel(true);
            return;
        }
        if (activity.isFinishing()) {
            cancel(true);
            return;
        }
        // Passing false keeps the user from dismissing the dialog with back while the save runs.
        progressDialog = createDialogFromResource(activity, R.string.img_edit_saving_image, false);
        progressDialog.show();
        imageMatrix = activity.mainImageView.getImageViewMatrix();
    }
}

package com.zenreno.zal.picturesedit.edittxtdraw;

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
 * On a background thread, draws overlay content onto a mutable ARGB_8888 copy of the first bitmap
 * argument, with a progress dialog shown in the meantime. Subclasses supply drawContent and
 * onImageSaved.
 */
public abstract class BaseSaveTask extends AsyncTask<Bitmap, Void, Bitmap> {

    private Matrix imageMatrix;

    private Dialog progressDialog;

    private WeakReference<FunPictureEditActivity> activityRef;


    public BaseSaveTask(FunPictureEditActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Bitmap doInBackground(Bitmap... args) {
        Bitmap source = args[0];
        Bitmap resultBitmap = Bitmap.createBitmap(source);
        // Canvas needs a mutable bitmap, so drawing goes onto this copy, not onto the source.
        resultBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        float[] data = new float[9];
        imageMatrix.getValues(data);
        // The inverse maps view coordinates back onto bitmap pixels for drawContent.
        Matrix3x3 inverse = new Matrix3x3(data).invert();
        Matrix matrix = new Matrix();
        matrix.setValues(inverse.toArray());
        drawContent(canvas, matrix);
        return resultBitmap;
    }


    /**
     * Creates a progress dialog from a string resource.
     *
     * @param context       used to access resources and create the dialog
     * @param resId         the resource id for the string to be used in the dialog
     * @param cancelable    whether the dialog can be cancelled
     * @return the progress dialog
     */
    public Dialog createDialogFromRes(Context context, int resId, boolean cancelable) {
        String msg = context.getString(resId);
        return createDialog(context, msg, cancelable);
    }

    /**
     * Creates a progress dialog from a string.
     *
     * @param context    used to access resources and create the dialog
     * @param message    the string to be used in the dialog
     * @param cancelable whether the dialog can be cancelled
     * @return the progress dialog
     */
    public Dialog createDialog(Context context, String message, boolean cancelable) {
        ProgressDialog progDialog = new ProgressDialog(context);
        progDialog.setCancelable(cancelable);
        progDialog.setMessage(message);
        return progDialog;
    }

    public abstract void drawContent(Canvas canvas, Matrix matrix);

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCancelled(Bitmap bitmap) {
        super.onCancelled(bitmap);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // onImageSaved runs on the UI thread before the dialog is dismissed.
        onImageSaved(result);
        progressDialog.dismiss();
    }

    public abstract void onImageSaved(Bitmap result);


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
        // Passing false makes the dialog non-cancelable, because createDialog hands this flag to
        // setCancelable.
        progressDialog = createDialogFromRes(activity, R.string.img_edit_saving_image, false);
        progressDialog.show();
        // The matrix is read here on the UI thread, before doInBackground uses it.
        imageMatrix = activity.mainImageView.getImageViewMatrix();
    }


}

/*
 * Checks the camera screen end to end under Robolectric with native graphics. A shadow Camera
 * replaces takePicture, so every shot delivers the same one-colour 40x30 JPEG. The test registers
 * a back camera turned 90 degrees and waits for the filter strip to load. It then shoots once
 * plain and once through a filter, and shoot decodes the saved file each time. Next it cycles the
 * flash mode on the shared CameraController instance, and it ends with the gallery path by feeding
 * a picker result back to the activity. All steps share one activity, and the filter check
 * compares against the plain colour measured just before it.
 */
package com.zenreno.zal.picturesedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.zal.picturesedit.beans.ShowCameraActivity;
import com.zenreno.zal.picturesedit.cameras.CameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.function.Supplier;

/** The camera screen takes photos (with and without a filter) into the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShowCameraActivityTest.CameraWithPicture.class)
public class ShowCameraActivityTest {

    /** Robolectric's camera, whose picture is a 40x30 JPEG of one colour. */
    @Implements(Camera.class)
    public static class CameraWithPicture extends ShadowCamera {
        /**
         * This colour is read back from the saved photo. JPEG shifts the channels slightly, hence
         * the tolerance of 8 in the test.
         */
        static final int COLOR = Color.rgb(90, 120, 150);

        /**
         * Only the jpeg callback is invoked, with null as its camera argument; the shutter and raw
         * callbacks are never called.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(COLOR);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 100 keeps the flat colour close to exact, so the later pixel checks need
            // only a small tolerance.
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /**
     * Polls the supplier up to 200 times, sleeping 20 ms and draining the main looper between
     * tries, so about four seconds. Null means not ready yet, and the final assertNotNull fails
     * the test if a value never arrives.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T result = value.get();
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            result = value.get();
        }
        assertNotNull(result);
        return result;
    }

    /** Shoots, and returns the photo the editor is opened with (type 2). */
    private Bitmap shoot(ShowCameraActivity camera, int button) throws Exception {
        camera.findViewById(button).performClick();
        // The next started intent is polled for instead of read once, because it may not be
        // recorded yet when the click returns.
        Intent edit = waitFor(() -> shadowOf(camera).getNextStartedActivity());
        assertEquals(FunPictureEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("index_select_image_type", 0));
        File photo = new File(edit.getStringExtra("index_select_file_path"));
        // The file name must be camera_ followed by digits and .png, inside a directory named
        // MyCameraPhotos. The name doubles as the failure message.
        assertTrue(photo.getName(), photo.getName().matches("camera_\\d+\\.png"));
        assertEquals("MyCameraPhotos", photo.getParentFile().getName());
        try (FileInputStream in = new FileInputStream(photo)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void shutterFilterFlashAndGallery() throws Exception {
        // A back camera with orientation 90 is registered before setup, so the activity finds it
        // when it starts. That 90 degrees is why the plain shot comes back 30 wide and 40 tall.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<ShowCameraActivity> controller = Robolectric.buildActivity(ShowCameraActivity.class).setup();
        ShowCameraActivity camera = controller.get();
        RecyclerView strip = camera.findViewById(R.id.edit_filater_recycle);
        // Eleven items in the strip marks the filters as loaded. The supplier returns null until
        // then, so waitFor keeps polling.
        waitFor(() -> strip.getAdapter().getItemCount() == 11 ? true : null);

        // No filter: the picture as taken, turned upright like the preview.
        Bitmap plain = shoot(camera, R.id.main_camera_btn);
        assertEquals(30, plain.getWidth());
        assertEquals(40, plain.getHeight());
        // Samples 15,20, the centre of the upright 30x40 picture, away from the edges.
        int plainColor = plain.getPixel(15, 20);
        assertTrue(Math.abs(Color.red(plainColor) - 90) < 8 && Math.abs(Color.blue(plainColor) - 150) < 8);

        // The filter panel: the "darker" thumbnail, then its shutter.
        camera.findViewById(R.id.right_edit_btn).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.edit_camera_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the thumbnail the comment above calls darker. The check after the shot
        // only requires red to drop by more than 10 from the plain shot's red.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bitmap filtered = shoot(camera, R.id.edit_main_camera_btn);
        assertTrue(Color.red(filtered.getPixel(15, 20)) < Color.red(plainColor) - 10);

        // Flash: off -> torch -> on -> off.
        View flash = camera.findViewById(R.id.flish_status);
        // The controller is a singleton, so its flash mode is read directly. Each click must
        // advance exactly one step of the cycle asserted here.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraController.getInstance().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraController.getInstance().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, CameraController.getInstance().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraController.getInstance().getFlashMode());

        // Gallery: the picker for request 51; its pick opens the editor (type 1) and closes the camera.
        camera.findViewById(R.id.left_photo_view).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(51, pick.requestCode);
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // receiveResult matches the pending request by this same intent, so the activity's result
        // handler sees request code 51 with the picked path.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("picker_result", "/sdcard/x.png"));
        Intent edit = shadowOf(camera).getNextStartedActivity();
        assertEquals("/sdcard/x.png", edit.getStringExtra("index_select_file_path"));
        assertEquals(1, edit.getIntExtra("index_select_image_type", 0));
        // Forwarding the picked path makes the camera activity finish itself. Destroy then runs
        // the rest of the lifecycle.
        assertTrue(camera.isFinishing());
        controller.destroy();
    }
}

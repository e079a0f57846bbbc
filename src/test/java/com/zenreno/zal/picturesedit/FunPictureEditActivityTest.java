/*
 * Robolectric tests for the editor's own flow: opening a photo from a path, with or without a
 * camera preview size, retrying a file that does not decode, saving and handing off to
 * PhotoBrowseActivity, asking before exit, zoom and pan gestures, and reloading on a new intent.
 * Each test writes a PNG to external storage, starts the activity with the path in its intent, and
 * waits by alternating real sleeps with main-looper time until worker results have been posted.
 * Touch input is built as MotionEvents with explicit pointers and handed straight to the views.
 * Glide is torn down after every test so its state does not carry over.
 */
package com.zenreno.zal.picturesedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.zenreno.zal.picturesedit.adapter.PreviewPagerAdapter;
import com.zenreno.zal.picturesedit.baseallviews.ConfirmCallback;
import com.zenreno.zal.picturesedit.baseallviews.ConfirmDialog;
import com.zenreno.zal.picturesedit.baseallviews.MyAutoImageEditViewForEdit;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The editor's own jobs: open, save and exit, zoom and pan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FunPictureEditActivityTest {

    @After
    public void tearDown() {
        // Resets Glide's singleton, with its caches and threads, so the next test starts from a
        // fresh one in its own application.
        Glide.tearDown();
    }

    /**
     * Overwrites any file of the same name, which the retry test relies on to replace the broken
     * file at the same path.
     */
    static String writePng(String name, int width, int height, int color) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Worker threads deliver on the main looper: wait, then let it run, a bounded number of times. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast.getView();
        // A toast with a custom layout yields the TextView inside it; any other toast falls back
        // to the text that Robolectric recorded for it.
        return view instanceof ViewGroup
                ? ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the editor as the viewer's edit button does and waits until the photo shows. */
    static FunPictureEditActivity open(String path) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunPictureEditActivity.class)
                .putExtra("index_select_file_path", path);
        FunPictureEditActivity editor = Robolectric.buildActivity(FunPictureEditActivity.class, intent).setup().get();
        waitUntil(() -> editor.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return editor;
    }

    @Test
    public void opensThePhotoFittedIntoTheView() throws Exception {
        FunPictureEditActivity editor = open(writePng("open.png", 300, 200, Color.RED));
        MyAutoImageEditViewForEdit image = editor.findViewById(R.id.main_image);
        // The drawable keeps the photo's own pixel size; the fitting is done by the view's image
        // matrix, not by scaling the bitmap.
        assertEquals(300, image.getDrawable().getIntrinsicWidth());
        assertEquals(200, image.getDrawable().getIntrinsicHeight());
        RectF shown = new RectF(0, 0, 300, 200);
        // Mapping the photo's rectangle through the image matrix gives where it lands on screen.
        image.getImageMatrix().mapRect(shown);
        // a wide photo in a tall view: full width, centred, inside the view
        assertEquals(0f, shown.left, 1f);
        assertEquals(image.getWidth(), shown.right, 1f);
        assertTrue(shown.top > 0 && shown.bottom < image.getHeight());
        assertEquals(image.getHeight() / 2f, shown.centerY(), 1f);
        // The bottom tab bar has all 8 tools.
        assertEquals(8, ((TabLayout) editor.findViewById(R.id.main_bottom_tables)).getTabCount());
    }

    @Test
    public void aCameraShotIsTakenAtThePreviewSize() throws Exception {
        // Type 2 with a surface size: the 300 × 400 file is shown at the 240 × 320 preview size,
        // the same 3:4 shape scaled down.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunPictureEditActivity.class)
                .putExtra("index_select_file_path", writePng("camera.png", 300, 400, Color.BLUE))
                .putExtra("index_select_image_type", 2)
                .putExtra("surface_width", 240).putExtra("surface_height", 320);
        FunPictureEditActivity editor = Robolectric.buildActivity(FunPictureEditActivity.class, intent).setup().get();
        MyAutoImageEditViewForEdit image = editor.findViewById(R.id.main_image);
        // Waits on the image itself having a drawable and being visible, not on the loading view.
        waitUntil(() -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE);
        assertEquals(240, image.getDrawable().getIntrinsicWidth());
        assertEquals(320, image.getDrawable().getIntrinsicHeight());
        // The camera_showimages view is hidden once the shot is shown.
        assertEquals(View.GONE, editor.findViewById(R.id.camera_showimages).getVisibility());
    }

    @Test
    public void withoutAPathItToastsAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunPictureEditActivity.class);
        // Without a path, the activity finishes during setup and toasts def_page_no_data.
        FunPictureEditActivity editor = Robolectric.buildActivity(FunPictureEditActivity.class, intent).setup().get();
        assertTrue(editor.isFinishing());
        assertEquals(string(R.string.def_page_no_data), toastText());
    }

    @Test
    public void aFileThatDoesNotDecodeOffersARetry() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "broken.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Text bytes under a .png name, so the file exists but does not decode as an image.
            out.write("not an image".getBytes());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunPictureEditActivity.class)
                .putExtra("index_select_file_path", file.getPath());
        FunPictureEditActivity editor = Robolectric.buildActivity(FunPictureEditActivity.class, intent).setup().get();
        TextView retry = editor.findViewById(R.id.tv_resh);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.img_edit_image_load_fail), toastText());
        // The load-fail string shows both as a toast and in tv_load, next to the retry button.
        assertEquals(string(R.string.img_edit_image_load_fail), ((TextView) editor.findViewById(R.id.tv_load)).getText().toString());

        // A real 120 × 90 PNG now sits at the same path; a width of 120 after the retry proves the
        // retry read the file again.
        writePng("broken.png", 120, 90, Color.BLUE);
        retry.performClick();
        waitUntil(() -> editor.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals(120, ((MyAutoImageEditViewForEdit) editor.findViewById(R.id.main_image)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void saveWritesAPngAndOpensTheViewerOnIt() throws Exception {
        FunPictureEditActivity editor = open(writePng("save.png", 300, 200, Color.GREEN));
        editor.findViewById(R.id.title_save_image).performClick();
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent; getNextStartedActivity consumes it, so once
        // it is found the short-circuit stops further calls.
        waitUntil(() -> started[0] != null || (started[0] = shadowOf(editor).getNextStartedActivity()) != null);

        assertEquals(PhotoBrowseActivity.class.getName(), started[0].getComponent().getClassName());
        File saved = new File(started[0].getStringExtra("capture_iamgepath"));
        assertEquals("MyEditImages", saved.getParentFile().getName());
        assertEquals("MyCroopEditImages", saved.getParentFile().getParentFile().getName());
        // Saved as underscore, digits, ".png" inside MyCroopEditImages/MyEditImages.
        assertTrue(saved.getName().matches("_\\d+\\.png"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the MIME type without decoding pixels, which shows the file
        // really is PNG and not just named so.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/png", options.outMimeType);
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(300, png.getWidth());
        assertEquals(Color.GREEN, png.getPixel(150, 100));
        assertEquals(string(R.string.image_save_success), toastText());
        // After a successful save the editor finishes, leaving the viewer in front.
        assertTrue(editor.isFinishing());

        // The viewer is started from the same intent the editor sent; it shows one page, "1/1",
        // and its page bitmap is polled until the saved green has loaded.
        PhotoBrowseActivity viewer = Robolectric.buildActivity(PhotoBrowseActivity.class, started[0]).setup().get();
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.imagenumber)).getText().toString());
        PreviewPagerAdapter pages = (PreviewPagerAdapter) ((ViewPager) viewer.findViewById(R.id.vp_image_pager)).getAdapter();
        waitUntil(() -> pages.getBitmap(0) != null && pages.getBitmap(0).getPixel(1, 1) == Color.GREEN);
    }

    @Test
    public void exitAsksOnlyWhenThereAreEdits() throws Exception {
        String path = writePng("exit.png", 300, 200, Color.RED);
        FunPictureEditActivity untouched = open(path);
        untouched.findViewById(R.id.back_btns).performClick();
        // With no edits, back closes the editor at once, without a dialog.
        assertTrue(untouched.isFinishing());

        FunPictureEditActivity edited = open(path);
        ((TabLayout) edited.findViewById(R.id.main_bottom_tables)).getTabAt(3).select();
        View rotatePanel = edited.findViewById(R.id.image_rotate_view);
        // On the rotate panel (tab 3), left_right_move followed by OK records one edit.
        rotatePanel.findViewById(R.id.left_right_move).performClick();
        rotatePanel.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The system back press also asks when there are edits.
        edited.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(string(R.string.def_page_exit_without_save),
                ((TextView) dialog.findViewById(R.id.content_txt)).getText().toString());
        dialog.findViewById(R.id.con_cancle).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and keeps the editor open with its edits.
        assertFalse(edited.isFinishing());

        edited.findViewById(R.id.back_btns).performClick();
        // back_btns shows the same dialog object again, so it is reused rather than created anew.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.con_ok).performClick();
        assertTrue(edited.isFinishing());
    }

    @Test
    public void pinchDragAndDoubleTapZoomAndMoveThePhoto() throws Exception {
        FunPictureEditActivity editor = open(writePng("zoom.png", 300, 200, Color.RED));
        MyAutoImageEditViewForEdit image = editor.findViewById(R.id.main_image);
        float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;
        // Right after opening, the fitted photo is at scale 1.
        assertEquals(1f, image.getScale(), 0.01f);

        // two fingers spread apart
        long down = SystemClock.uptimeMillis();
        touch(image, down, 0, MotionEvent.ACTION_DOWN, cx - 200, cy);
        // The second finger goes down as pointer index 1, shifted into the action's index bits.
        touch(image, down, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 200, cy, cx + 200, cy);
        for (int step = 1; step <= 6; step++) {
            // Each step moves both fingers 25 px further out: from 400 px apart to 700 after 6
            // steps, a finger-distance ratio of 1.75.
            touch(image, down, 10 + step * 20, MotionEvent.ACTION_MOVE, cx - 200 - step * 25, cy, cx + 200 + step * 25, cy);
        }
        touch(image, down, 140, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 350, cy, cx + 350, cy);
        touch(image, down, 150, MotionEvent.ACTION_UP, cx - 350, cy);
        // Gives any settle or bounce animation 600 ms of looper time before the scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        float pinched = image.getScale();
        // Only more than 1.2 is required, not the full 1.75, leaving room for damping or a scale
        // limit.
        assertTrue("pinch zooms in: " + pinched, pinched > 1.2f);

        // one finger drags the zoomed photo to the left
        float before = translateX(image);
        down = SystemClock.uptimeMillis();
        touch(image, down, 0, MotionEvent.ACTION_DOWN, cx, cy);
        for (int step = 1; step <= 5; step++) {
            touch(image, down, step * 30, MotionEvent.ACTION_MOVE, cx - step * 20, cy);
        }
        // One finger moves 100 px left in five 20 px steps; the check asks for more than 50 px of
        // pan.
        touch(image, down, 200, MotionEvent.ACTION_UP, cx - 100, cy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue("dragged left: " + before + " -> " + translateX(image), translateX(image) < before - 50);

        // a double tap zooms to the largest step
        down = SystemClock.uptimeMillis();
        touch(image, down, 0, MotionEvent.ACTION_DOWN, cx, cy);
        touch(image, down, 20, MotionEvent.ACTION_UP, cx, cy);
        // The second tap starts 120 ms after the first, within the platform's double-tap timeout,
        // at the same spot.
        touch(image, down + 120, 0, MotionEvent.ACTION_DOWN, cx, cy);
        touch(image, down + 120, 20, MotionEvent.ACTION_UP, cx, cy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(image.getScale() > pinched);
        // A double tap from an already zoomed state jumps to the view's maximum scale.
        assertEquals(image.getMaxScale(), image.getScale(), 0.01f);
    }

    private static float translateX(View image) {
        float[] values = new float[9];
        ((MyAutoImageEditViewForEdit) image).getImageMatrix().getValues(values);
        // MTRANS_X is the horizontal translation entry of the 3 × 3 image matrix, that is how far
        // the photo is shifted.
        return values[Matrix.MTRANS_X];
    }

    /** A touch event with one pointer per x,y pair, handed to the view as the window would. */
    static void touch(View view, long downTime, long offset, int action, float... xy) {
        // Each x,y pair becomes one pointer whose id equals its index; an odd trailing value is
        // dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(downTime, downTime + offset, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once the view has handled it, returning it to MotionEvent's pool.
        event.recycle();
    }

    @Test
    public void aNewIntentClosesTheOpenPanelAndShowsTheTabsAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunPictureEditActivity.class)
                .putExtra("index_select_file_path", writePng("first.png", 300, 200, Color.RED));
        ActivityController<FunPictureEditActivity> controller = Robolectric.buildActivity(FunPictureEditActivity.class, intent).setup();
        FunPictureEditActivity editor = controller.get();
        waitUntil(() -> editor.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        TabLayout tabs = editor.findViewById(R.id.main_bottom_tables);
        tabs.getTabAt(3).select();
        // While a tool panel is open, the tab bar is hidden.
        assertEquals(View.GONE, tabs.getVisibility());

        // new Intent(intent) copies the extras, and only the path is replaced with a 120 × 90
        // photo.
        controller.newIntent(new Intent(intent).putExtra("index_select_file_path", writePng("second.png", 120, 90, Color.BLUE)));
        MyAutoImageEditViewForEdit image = editor.findViewById(R.id.main_image);
        // The new photo loads into the same editor, since its width changes to 120.
        waitUntil(() -> image.getDrawable().getIntrinsicWidth() == 120);
        assertEquals(View.GONE, editor.findViewById(R.id.image_rotate_view).getVisibility());
        // The new intent closes the rotate panel and shows the tab bar and edit_top_view again.
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_top_view).getVisibility());
    }

    @Test
    public void aDialogThatClosesOnOutsideTouchesStillAnswersItsButtons() throws Exception {
        FunPictureEditActivity editor = open(writePng("dialog.png", 300, 200, Color.RED));
        // A one-element array lets the anonymous callback record the confirm.
        boolean[] confirmed = {false};
        ConfirmDialog dialog = new ConfirmDialog(editor, "?");
        dialog.setCallback(new ConfirmCallback() {
            @Override public void cancel() { }
            @Override public void onConfirm() { confirmed[0] = true; }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // a tap on OK, handed to the dialog as its window would
        View ok = dialog.findViewById(R.id.con_ok);
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        float x = at[0] + ok.getWidth() / 2f, y = at[1] + ok.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        dialog.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The tap on OK reached onConfirm even though the dialog is one that closes on outside
        // touches.
        assertTrue(confirmed[0]);
    }

    @Test
    public void aNewIntentForAPhotoAfterACameraShotKeepsThePhotoSize() throws Exception {
        // Camera mode with a 240 × 320 preview size, shown at that size before the next intent
        // arrives.
        Intent camera = new Intent(RuntimeEnvironment.getApplication(), FunPictureEditActivity.class)
                .putExtra("index_select_file_path", writePng("shot.png", 300, 400, Color.BLUE))
                .putExtra("index_select_image_type", 2)
                .putExtra("surface_width", 240).putExtra("surface_height", 320);
        ActivityController<FunPictureEditActivity> controller = Robolectric.buildActivity(FunPictureEditActivity.class, camera).setup();
        MyAutoImageEditViewForEdit image = controller.get().findViewById(R.id.main_image);
        waitUntil(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 240);

        // The new intent carries only a path, with no type or surface size.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), FunPictureEditActivity.class)
                .putExtra("index_select_file_path", writePng("photo.png", 120, 90, Color.RED)));
        // Waits for the drawable to change from the camera size, then checks that the new photo
        // keeps its own 120 × 90 and that the earlier preview size is not reused.
        waitUntil(() -> image.getDrawable().getIntrinsicWidth() != 240);
        assertEquals(120, image.getDrawable().getIntrinsicWidth());
        assertEquals(90, image.getDrawable().getIntrinsicHeight());
    }
}

/*
 * Robolectric tests that open FunPictureEditActivity on a generated image file, drive its bottom
 * tabs, panels and touch handling, and then check the pixels of the photo it shows. Each test
 * writes a file to external storage, starts the editor and waits for the loading view to go away,
 * selects a tab, clicks or drags inside the panel and presses OK. It then renders the image view's
 * drawable at its own size to compare colours and sizes. Work that the editor does on other
 * threads reaches the paused main looper, so waiting alternates real sleeps with running that
 * looper.
 */
package com.zenreno.zal.picturesedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenreno.zal.picturesedit.baseallviews.cropeditlayout.CropImageView;
import com.zenreno.zal.picturesedit.undoredo.UndoRedoPanel;
import com.zenreno.zal.picturesedit.util.ImageDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Editor jobs: filter, crop, frame, paint and undo/redo, plus the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FilterCropFramePaintTest {
    /**
     * Opaque mid-grey with 128 in every channel, so a filter's per-channel scaling shows directly
     * as a value: 128 × 132/128 = 132.
     */
    private static final int GREY = 0xFF808080;

    /**
     * Writes under the external storage root with the given name, overwriting any earlier file. A
     * ".jpg" name gives JPEG, which the EXIF test needs to store an orientation; any other name
     * gives PNG, at quality 100.
     */
    private static String writeImage(String name, Bitmap bitmap) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static String writePng(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Every writePng call reuses the same file name; this works because each test opens the
        // file right after writing it.
        return writeImage("panels.png", bitmap);
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, each of 10 ms real sleep plus 20 ms of main-looper time: the sleep
        // lets worker threads finish, and idleFor runs what they posted.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // On timeout the final check fails the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Starts the editor the way the viewer's edit button (type 0) or the picker (type 1) does. */
    private static FunPictureEditActivity open(String path, int type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunPictureEditActivity.class)
                .putExtra("index_select_file_path", path).putExtra("index_select_image_type", type);
        FunPictureEditActivity editor = Robolectric.buildActivity(FunPictureEditActivity.class, intent).setup().get();
        // A hidden loading view is taken as "photo decoded and shown"; the decode finishes off the
        // main thread, so this has to be polled.
        waitUntil(() -> editor.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return editor;
    }

    private static void openTab(FunPictureEditActivity editor, int position) {
        ((TabLayout) editor.findViewById(R.id.main_bottom_tables)).getTabAt(position).select();
        // Runs the work that the tab-selection listeners posted, so the panel is open when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photo the editor shows now, in its own pixels. */
    private static Bitmap shown(FunPictureEditActivity editor) {
        Drawable drawable = ((ImageView) editor.findViewById(R.id.main_image)).getDrawable();
        // The drawable is drawn at its intrinsic size, so the bitmap is in photo pixels whatever
        // zoom or fit the view's matrix applies.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Five evenly spaced moves, 20 ms apart. For example, from x 100 to 200 the moves land at
        // 120, 140, 160, 180 and 200, and the up event comes at 120 ms.
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static View listItem(View panel, int listId, int position) throws InterruptedException {
        RecyclerView list = panel.findViewById(listId);
        waitUntil(() -> {
            // Measures the list and lays it out at a fixed 720 × 200 in every round, so rows get
            // bound even when the panel's own layout has not run. It retries until the adapter,
            // which may be filled later from a worker, has the asked position.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 200);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text from the first child of the toast's view, which this relies on being a
        // ViewGroup whose first child is a TextView.
        return ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void filterTintsThePhotoWithThePickedPreset() throws Exception {
        FunPictureEditActivity editor = open(writePng(300, 200, GREY), 0);
        // Tab 1 is the one whose panel is image_edit_filter_views.
        openTab(editor, 1);
        View panel = editor.findViewById(R.id.image_edit_filter_views);
        // Row 1 is a filter preset; picking it brings up the ll_filter area before OK applies it.
        listItem(panel, R.id.show_frams_recycleview, 1).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_filter).getVisibility());
        panel.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // preset 1 scales red by 132/128, green by 106/128 and blue by 69/128
        Bitmap photo = shown(editor);
        int pixel = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        // A tolerance of 3 per channel leaves room for rounding in the colour transform.
        assertEquals(132, Color.red(pixel), 3);
        assertEquals(106, Color.green(pixel), 3);
        assertEquals(69, Color.blue(pixel), 3);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void cropKeepsThePartUnderTheWindow() throws Exception {
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        // Left half (x < 150) blue, right half red, so the crop's position can be read from which
        // colour lands where.
        for (int x = 150; x < 300; x++) for (int y = 0; y < 200; y++) source.setPixel(x, y, Color.RED);
        FunPictureEditActivity editor = open(writeImage("crop.png", source), 0);
        // Tab 4 opens the crop view.
        openTab(editor, 4);
        CropImageView crop = editor.findViewById(R.id.cropmageView);
        assertEquals(View.VISIBLE, crop.getVisibility());

        // the window opens 10% inside the edges: 240 x 160
        assertEquals(240, crop.getCroppedImage().getWidth());
        // The default window is 30 px inside each side of the 300 × 200 photo and 20 px inside the
        // top and bottom: 300 − 60 = 240 and 200 − 40 = 160.
        assertEquals(160, crop.getCroppedImage().getHeight());
        // its right edge dragged left by 90 photo pixels leaves x 30..180 of the photo
        float scale = Math.min(crop.getWidth() / 300f, crop.getHeight() / 200f);
        // The photo's right edge sits at (width + 300 × scale) / 2 in view space, and the window's
        // right edge is 30 photo pixels inside that, at photo x 270.
        float right = (crop.getWidth() + 300 * scale) / 2 - 30 * scale;
        // Moving the edge 90 photo pixels left puts it at photo x 180; the left edge stays at 30
        // and the height stays at 160.
        drag(crop, right, crop.getHeight() / 2f, right - 90 * scale, crop.getHeight() / 2f);
        editor.findViewById(R.id.image_crop_view).findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap photo = shown(editor);
        assertEquals(150, photo.getWidth());
        assertEquals(160, photo.getHeight());
        // Result x 110 is photo x 140, left of the colour split, so blue; result x 130 is photo x
        // 160, so red.
        assertEquals(Color.BLUE, photo.getPixel(110, 80));
        assertEquals(Color.RED, photo.getPixel(130, 80));
        // Applying the crop hides the crop view.
        assertEquals(View.GONE, crop.getVisibility());
    }

    @Test
    public void frameLaysThePickedFrameOverThePhoto() throws Exception {
        FunPictureEditActivity editor = open(writePng(300, 400, GREY), 0);
        // Tab 6 opens the frame panel.
        openTab(editor, 6);
        View panel = editor.findViewById(R.id.image_edit_fram_views);
        // Position 2 is the third row, the frame the test comment calls frame 3.
        listItem(panel, R.id.show_fram_recycleview, 2).performClick();
        // Gives the work posted by picking the frame 100 ms of looper time before OK is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        panel.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // frame 3 is a purple border; the photo shows inside it
        Bitmap photo = shown(editor);
        int purple = editor.getResources().getColor(R.color.main_paint_color6);
        int border = 0;
        // Counts the rows in the centre column that match the purple exactly. More than 10 of them
        // means a border band rather than a stray pixel.
        for (int y = 0; y < photo.getHeight(); y++) {
            if (photo.getPixel(photo.getWidth() / 2, y) == purple) border++;
        }
        assertTrue("frame border rows: " + border, border > 10);
        // The centre must stay exactly GREY: the frame covers only the border and does not tint
        // the photo inside it.
        assertEquals(GREY, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }

    @Test
    public void paintDrawsTheStrokeIntoThePhoto() throws Exception {
        FunPictureEditActivity editor = open(writePng(300, 200, Color.WHITE), 0);
        // Tab 7 opens the paint panel, whose drawing layer is paint_show_view.
        openTab(editor, 7);
        View panel = editor.findViewById(R.id.image_edit_paing_views);
        panel.findViewById(R.id.right_text).performClick();
        TabLayout colors = panel.findViewById(R.id.color_tab);
        ((View) colors.getTabAt(3).getCustomView().getParent()).performClick();
        View layer = editor.findViewById(R.id.paint_show_view);
        float y = layer.getHeight() / 2f;
        // A horizontal stroke from 20% to 80% of the layer's width, at half its height.
        drag(layer, layer.getWidth() * 0.2f, y, layer.getWidth() * 0.8f, y);
        panel.findViewById(R.id.ok_btn).performClick();
        // Applying the paint finishes asynchronously, and the panel hides only when it is done, so
        // this polls instead of idling once.
        waitUntil(() -> panel.getVisibility() == View.GONE);

        // swatch 3 is main_paint_color4, drawn across the middle row of the photo
        Bitmap photo = shown(editor);
        // Painting keeps the photo at its own size, 300 wide.
        assertEquals(300, photo.getWidth());
        assertEquals(editor.getResources().getColor(R.color.main_paint_color4), photo.getPixel(150, 100));
        // Row 20, far from the stroke, stays white, so the colour is applied only along the
        // stroke.
        assertEquals(Color.WHITE, photo.getPixel(150, 20));
    }

    @Test
    public void undoAndRedoStepThroughAppliedEditsAndStopAtTheEnds() throws Exception {
        FunPictureEditActivity editor = open(writePng(300, 200, GREY), 0);
        View undo = editor.findViewById(R.id.uodo_btn);
        View redo = editor.findViewById(R.id.redo_btn);
        // Before any edit, the undo/redo panel is hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.redo_uodo_panel).getVisibility());
        openTab(editor, 4);
        // OK on the untouched crop window applies the default crop, 300 → 240 wide.
        editor.findViewById(R.id.image_crop_view).findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.redo_uodo_panel).getVisibility());
        // Once there is an edit, the undo/redo panel shows and the title bar with edit_titles is
        // hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.edit_titles).getVisibility());
        assertEquals(240, shown(editor).getWidth());

        undo.performClick();
        assertEquals(300, shown(editor).getWidth());
        // A second undo at the start of the history keeps the original and only shows the
        // end-of-history toast.
        undo.performClick();
        assertEquals(300, shown(editor).getWidth());
        assertEquals(editor.getString(R.string.img_edit_to_last_page), lastToast());
        // Clears the earlier toast so the check after the redos sees only the toast from the redo
        // end.
        ShadowToast.reset();

        redo.performClick();
        assertEquals(240, shown(editor).getWidth());
        redo.performClick();
        assertEquals(240, shown(editor).getWidth());
        // The same message, img_edit_to_last_page, is used at both ends of the history.
        assertEquals(editor.getString(R.string.img_edit_to_last_page), lastToast());
    }

    @Test
    public void aPickedPhotoIsTurnedUprightByItsExifOrientation() throws Exception {
        // left half red, right half blue, stored with "rotate 90 clockwise to show"
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        for (int x = 150; x < 300; x++) for (int y = 0; y < 200; y++) source.setPixel(x, y, Color.BLUE);
        // Saved as JPEG so that ExifInterface can write an orientation tag into the file.
        String path = writeImage("exif.jpg", source);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // Type 1 is the picker path, which the test expects to apply the EXIF orientation while
        // decoding.
        Bitmap photo = shown(open(path, 1));
        assertEquals(200, photo.getWidth());
        // Turning by 90° swaps the sides: 300 × 200 becomes 200 × 300.
        assertEquals(300, photo.getHeight());
        // turned clockwise: the left half is now on top
        assertTrue(Color.red(photo.getPixel(100, 50)) > 200 && Color.blue(photo.getPixel(100, 50)) < 50);
        assertTrue(Color.blue(photo.getPixel(100, 250)) > 200 && Color.red(photo.getPixel(100, 250)) < 50);
    }

    @Test
    public void aSaveThatFailsAnswersAndTheNextSaveStillWorks() throws Exception {
        FunPictureEditActivity editor = open(writePng(300, 200, GREY), 0);
        // a file where the picture folders should be: the folder can't be made
        File root = new File(ImageDirs.getEditImagesDir()).getParentFile();
        // The old folder tree has to go first, or createNewFile would return false on the existing
        // directory.
        deleteAll(root);
        root.getParentFile().mkdirs();
        assertTrue(root.createNewFile());
        editor.findViewById(R.id.title_save_image).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(editor.getString(R.string.img_edit_save_error), lastToast());
        // A failed save keeps the editor open with its edits.
        assertFalse(editor.isFinishing());

        // Removing the blocking file lets the next save create the folders.
        assertTrue(root.delete());
        editor.findViewById(R.id.title_save_image).performClick();
        // peekNextStartedActivity does not consume the intent, so it can be polled;
        // getNextStartedActivity then takes it.
        waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(new File(viewer.getStringExtra("capture_iamgepath")).isFile());
    }

    @Test
    public void theEditHistoryTakesNewEditsAfterItIsCleared() throws Exception {
        FunPictureEditActivity editor = open(writePng(300, 200, GREY), 0);
        // Reads the editor's edit-history field directly, to drive it without the UI.
        UndoRedoPanel history = editor.editHistory;
        Bitmap edit = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        history.addBitmaps(edit, edit.copy(Bitmap.Config.ARGB_8888, false));
        history.release();
        // a push after clearing must not spin in the loop that drops the redo steps
        Bitmap next = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The push runs on its own daemon thread with a 5 s join, so a hang fails the assertion
        // instead of blocking the run, and a stuck thread cannot keep the JVM alive.
        Thread push = new Thread(() -> history.addBitmaps(next, next.copy(Bitmap.Config.ARGB_8888, false)));
        push.setDaemon(true);
        push.start();
        push.join(5000);
        assertFalse(push.isAlive());
        // After clearing, the new push is recorded, so the history is non-empty again.
        assertTrue(history.hasHistory(false));
    }

    private static void deleteAll(File file) {
        // Children are deleted before their parent because File.delete fails on a directory that
        // is not empty; listFiles returns null for a plain or missing file, which is then just
        // deleted.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    @Test
    public void filterAndFrameListsChangeOnlyOnTheUiThread() throws Exception {
        FunPictureEditActivity editor = open(writePng(300, 200, GREY), 0);
        TabLayout tabs = editor.findViewById(R.id.main_bottom_tables);
        // The tab is selected without idling the main looper, so nothing the UI thread was posted
        // has run yet.
        tabs.getTabAt(1).select();
        View filterPanel = editor.findViewById(R.id.image_edit_filter_views);
        RecyclerView filters = filterPanel.findViewById(R.id.show_frams_recycleview);
        // the worker is done by now; the shown list grows only when the UI thread runs
        Thread.sleep(500);
        assertEquals(0, filters.getAdapter().getItemCount());
        // Once the looper runs, all 38 filter rows arrive.
        waitUntil(() -> filters.getAdapter().getItemCount() == 38);
        // Cancel closes the filter panel before the frame tab is tried the same way.
        filterPanel.findViewById(R.id.cancle_btn).performClick();

        tabs.getTabAt(6).select();
        RecyclerView frames = editor.findViewById(R.id.image_edit_fram_views).findViewById(R.id.show_fram_recycleview);
        Thread.sleep(500);
        assertEquals(0, frames.getAdapter().getItemCount());
        waitUntil(() -> frames.getAdapter().getItemCount() == 18);
    }

    @Test
    public void aPaintSaveWhileTheEditorIsFinishingIsDroppedQuietly() throws Exception {
        FunPictureEditActivity editor = open(writePng(300, 200, Color.WHITE), 0);
        openTab(editor, 7);
        View panel = editor.findViewById(R.id.image_edit_paing_views);
        // The activity is finishing before OK is pressed, so the paint result arrives for an
        // editor that is going away.
        editor.finish();
        panel.findViewById(R.id.ok_btn).performClick();
        // Fifty rounds of sleep plus looper time give the save a chance to finish; nothing is
        // polled, because the expected outcome is that nothing changes.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The panel is still shown: the result was dropped instead of being applied, and nothing
        // crashed.
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}

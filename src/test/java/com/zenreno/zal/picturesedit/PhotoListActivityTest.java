/*
 * Checks the picture list screen against real PNG files. Each test empties the capture and edit
 * folders and writes tiny PNGs named "_" plus a millisecond time. It then builds PhotoListActivity
 * and polls until a tab's grid settles before touching it. The grid mixes date header cells with
 * picture cells, so every expected child count includes the headers. Tabs are switched with the
 * right_text and left_text buttons, and a picture opens PhotoBrowseActivity with its path and the
 * tab's list. A confirmed delete and the "com.update.sdcard.data" broadcast both make the grid
 * reload.
 */
package com.zenreno.zal.picturesedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenreno.zal.picturesedit.screen.CaptureImageEntity;
import com.zenreno.zal.picturesedit.util.BitmapUtils;
import com.zenreno.zal.picturesedit.util.ImageDirs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** My pictures (both tabs) and delete from my pictures, with files as the capture and the editor name them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListActivityTest {
    private File captures;
    private File edits;

    /**
     * Runs before every test so cell counts are exact, since files left from an earlier test would
     * add pictures and headers.
     */
    @Before
    public void dirs() {
        captures = new File(ImageDirs.getNewImageDir());
        edits = new File(ImageDirs.getEditImagesDir());
        for (File dir : new File[]{captures, edits}) {
            dir.mkdirs();
            for (File f : dir.listFiles()) f.delete();
        }
    }

    /**
     * Gives a local time on the given day and hour. Times on different days land under different
     * headers, and times on the same day share one.
     */
    private static long at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(2025, Calendar.MARCH, day, hour, 0, 0);
        return c.getTimeInMillis();
    }

    /**
     * Writes a real 4x4 PNG so the file decodes, and the "_<millis>.png" name carries the time the
     * list groups and sorts by.
     */
    private static File png(File dir, long millis) throws Exception {
        File f = new File(dir, "_" + millis + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Each of up to 500 rounds sleeps 10 ms of real time for background work, then runs 20 ms of
     * main-looper time for its posted results. After about five seconds the final assert fails the
     * test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Takes the pager's child index as the tab index, so both tab pages must exist as children in
     * tab order.
     */
    private static View page(PhotoListActivity a, int i) {
        return ((ViewPager) a.findViewById(R.id.photo_page)).getChildAt(i);
    }

    private static RecyclerView grid(PhotoListActivity a, int page) {
        return page(a, page).findViewById(R.id.page_recycle_view);
    }

    /**
     * A tab counts as loaded once its loading overlay is gone and the grid shows exactly that many
     * cells, headers included.
     */
    private static boolean loaded(PhotoListActivity a, int page, int items) {
        return page(a, page).findViewById(R.id.loading).getVisibility() == View.GONE
                && grid(a, page).getChildCount() == items;
    }

    /**
     * An empty tab keeps the loading overlay visible but hides its progress bar and shows the
     * no-data text instead.
     */
    private static boolean empty(PhotoListActivity a, int page) {
        View loading = page(a, page).findViewById(R.id.loading);
        return loading.getVisibility() == View.VISIBLE
                && loading.findViewById(R.id.pb_load).getVisibility() == View.GONE
                && a.getString(R.string.def_page_no_data).equals(((TextView) loading.findViewById(R.id.tv_load)).getText().toString());
    }

    /**
     * Holding down past the long-press timeout, plus a 200 ms margin, lets the queued long-press
     * callback run before the up event, so the up is not taken as a click. ShadowDialog then gives
     * the most recently shown dialog.
     */
    private static Dialog longPress(View cell) {
        long down = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        cell.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the date text of the header cell at that grid position, so the position must be a
     * header cell.
     */
    private static String header(PhotoListActivity a, int page, int position) {
        return ((TextView) grid(a, page).getChildAt(position).findViewById(R.id.title_time)).getText().toString();
    }

    @Test
    public void capturesAndEditsNewestFirstUnderDateHeaders() throws Exception {
        // Two captures on one day and one on an earlier day give two headers and three pictures,
        // five cells: header, newest, sameDay, header, older. The edited picture belongs to the
        // second tab only.
        File older = png(captures, at(8, 12));
        File newest = png(captures, at(10, 14));
        File sameDay = png(captures, at(10, 9));
        File edited = png(edits, at(9, 12));
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class).setup().get();

        waitFor(() -> loaded(list, 0, 5));
        // The button of the tab on show is disabled.
        assertFalse(list.findViewById(R.id.left_text).isEnabled());
        assertEquals("Mar 10, 2025", header(list, 0, 0));
        assertEquals("Mar 8, 2025", header(list, 0, 3));
        // Cell 1 is the first picture under the first header.
        grid(list, 0).getChildAt(1).performClick();
        Intent browse = shadowOf(list).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), browse.getStringExtra("index_imagepath"));
        List<String> order = new ArrayList<>();
        // The browse list holds the whole capture tab, newest first, with no edited picture among
        // them.
        for (CaptureImageEntity e : browse.<CaptureImageEntity>getParcelableArrayListExtra("image_data")) order.add(e.path);
        assertEquals(List.of(newest.getAbsolutePath(), sameDay.getAbsolutePath(), older.getAbsolutePath()), order);

        list.findViewById(R.id.right_text).performClick();
        // One edited picture gives one header and one picture, two cells.
        waitFor(() -> loaded(list, 1, 2));
        assertFalse(list.findViewById(R.id.right_text).isEnabled());
        assertTrue(list.findViewById(R.id.left_text).isEnabled());
        assertEquals("Mar 9, 2025", header(list, 1, 0));
        grid(list, 1).getChildAt(1).performClick();
        assertEquals(edited.getAbsolutePath(), shadowOf(list).getNextStartedActivity().getStringExtra("index_imagepath"));
    }

    @Test
    public void emptyFoldersShowNoData() throws Exception {
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        // Both folders are empty, so each tab must end in the no-data state rather than stay
        // loading.
        waitFor(() -> empty(list, 0));
        list.findViewById(R.id.right_text).performClick();
        waitFor(() -> empty(list, 1));
    }

    @Test
    public void longPressConfirmDeletesFileAndReloads() throws Exception {
        // Both pictures fall on one day, so the grid shows one header and two pictures, three
        // cells, and cell 1 is the newer one, gone.
        File keep = png(captures, at(10, 9));
        File gone = png(captures, at(10, 14));
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        waitFor(() -> loaded(list, 0, 3));

        Dialog confirm = longPress(grid(list, 0).getChildAt(1));
        // The long press must open the confirm dialog and must not start the viewer.
        assertNull("a long press opens no viewer", shadowOf(list).getNextStartedActivity());
        assertTrue(confirm.isShowing());
        assertEquals(list.getString(R.string.img_select_delete_msg),
                ((TextView) confirm.findViewById(R.id.content_txt)).getText().toString());

        confirm.findViewById(R.id.con_ok).performClick();
        // Confirming removes the file from disk, and the reload leaves one header and the
        // remaining picture.
        waitFor(() -> !gone.exists() && loaded(list, 0, 2));
        assertTrue(keep.exists());
        assertFalse(confirm.isShowing());
        // After the reload, keep sits at cell 1.
        grid(list, 0).getChildAt(1).performClick();
        assertEquals(keep.getAbsolutePath(), shadowOf(list).getNextStartedActivity().getStringExtra("index_imagepath"));
    }

    @Test
    public void viewerDeleteWhileListIsStoppedReloadsOnReturn() throws Exception {
        png(captures, at(10, 9));
        File edited = png(edits, at(9, 12));
        ActivityController<PhotoListActivity> controller = Robolectric.buildActivity(PhotoListActivity.class).setup();
        PhotoListActivity list = controller.get();
        list.findViewById(R.id.right_text).performClick();
        // Each folder holds one picture, so each tab shows one header and one picture.
        waitFor(() -> loaded(list, 1, 2));

        // The list is stopped, as it is while the viewer is on top.
        controller.pause().stop();
        edited.delete();
        // The broadcast still reaches the stopped list, and the edits tab empties before the list
        // returns.
        list.sendBroadcast(new Intent("com.update.sdcard.data"));
        waitFor(() -> empty(list, 1));
        controller.restart().start().resume();
        // Back in front, the captures tab shows its two cells with no further waiting.
        assertTrue(loaded(list, 0, 2));
    }

    @Test
    public void aReloadUnderTheOpenDeleteDialogStillDeletesThePressedPicture() throws Exception {
        File keep = png(captures, at(10, 9));
        File pressed = png(captures, at(10, 14));
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        waitFor(() -> loaded(list, 0, 3));

        // The dialog stays open while a capture on a later day arrives. The reload puts it first:
        // two headers and three pictures make five cells, and the pressed picture moves off cell
        // 1.
        Dialog confirm = longPress(grid(list, 0).getChildAt(1));
        File captured = png(captures, at(11, 9));
        list.sendBroadcast(new Intent("com.update.sdcard.data"));
        waitFor(() -> loaded(list, 0, 5));

        // The confirm must act on the picture that was pressed, not on whatever cell 1 shows now.
        // So pressed goes, the new capture and keep stay, and four cells remain.
        confirm.findViewById(R.id.con_ok).performClick();
        waitFor(() -> !pressed.exists() && loaded(list, 0, 4));
        assertTrue(captured.exists());
        assertTrue(keep.exists());
    }

    @Test
    public void picturesNamedWithoutATimeAreListedWithTheRest() throws Exception {
        png(captures, at(10, 9));
        png(edits, at(9, 12));
        for (File dir : new File[]{captures, edits}) {
            // The file is written under a time name so its content is a valid PNG, then renamed to
            // a name that carries no time.
            png(dir, at(8, 12)).renameTo(new File(dir, "photo.png"));
            png(dir, at(8, 13)).renameTo(new File(dir, "shot_a.png"));
        }
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        // Each folder holds one timed and two untimed pictures, and five cells means all three are
        // listed along with their headers.
        waitFor(() -> loaded(list, 0, 5));
        list.findViewById(R.id.right_text).performClick();
        waitFor(() -> loaded(list, 1, 5));
    }

    @Test
    public void aPngSavedIntoAMissingFolderReportsFailure() {
        // The capture folder exists but its "missing" subfolder does not, so the save returns
        // false rather than throwing.
        assertFalse(BitmapUtils.savePngToPath(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                new File(captures, "missing/_1.png").getPath()));
    }
}

/*
 * Exercises PhotoBrowseActivity with real PNG files written to disk, each also inserted as a row
 * into MediaStoreStandIn, which is registered before every test under the media store authority.
 * Helpers build the picture list, start the viewer with the list and the tapped path as extras,
 * and poll until Glide has decoded a page. Tests cover paging and the counter, hiding and showing
 * the bars by tap, share and wallpaper choosers whose pictures are read back through the content
 * resolver, delete with confirmation, opening the editor, and share failure for a GIF page or a
 * store that cannot write. Glide is torn down after each test.
 */
package com.zenreno.zal.picturesedit;

import static com.zenreno.zal.picturesedit.FunPictureEditActivityTest.string;
import static com.zenreno.zal.picturesedit.FunPictureEditActivityTest.toastText;
import static com.zenreno.zal.picturesedit.FunPictureEditActivityTest.touch;
import static com.zenreno.zal.picturesedit.FunPictureEditActivityTest.waitUntil;
import static com.zenreno.zal.picturesedit.FunPictureEditActivityTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zenreno.zal.picturesedit.adapter.PreviewPagerAdapter;
import com.zenreno.zal.picturesedit.screen.CaptureImageEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The viewer: paging, counter and bars; share, set as wallpaper, delete, edit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoBrowseActivityTest {

    @Before
    public void registerMediaStore() {
        // A provider is registered for each test, so each starts with an empty table and ids from
        // 1.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // Glide keeps one instance per process; tearing it down stops decoded pages and requests
        // from carrying into the next test.
        Glide.tearDown();
    }

    private static ArrayList<CaptureImageEntity> images(int... colors) throws Exception {
        ArrayList<CaptureImageEntity> list = new ArrayList<>();
        for (int color : colors) {
            CaptureImageEntity image = new CaptureImageEntity();
            // Files are named by position, browse0.png first, and every entry gets type 1.
            image.path = writePng("browse" + list.size() + ".png", 200, 100, color);
            image.type = 1;
            list.add(image);
            ContentValues row = new ContentValues();
            // The same path becomes a row's _data, so code that looks the picture up by path in
            // the media store finds it.
            row.put(MediaStore.Images.Media.DATA, image.path);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        return list;
    }

    /** Starts the viewer as a tap on a cell of my pictures does. */
    private static PhotoBrowseActivity open(ArrayList<CaptureImageEntity> images, String tapped) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowseActivity.class)
                .putExtra("image_data", images).putExtra("index_imagepath", tapped);
        return Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
    }

    private static String counter(PhotoBrowseActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.imagenumber)).getText().toString();
    }

    /** Waits until Glide has put the file's picture on the page. */
    private static void waitForPage(PhotoBrowseActivity viewer, int position, int color) throws Exception {
        PreviewPagerAdapter pages = (PreviewPagerAdapter) ((ViewPager) viewer.findViewById(R.id.vp_image_pager)).getAdapter();
        // Pixel (1, 1) must already have the expected colour, so an empty page or one still
        // showing another picture does not pass.
        waitUntil(() -> pages.getBitmap(position) != null && pages.getBitmap(position).getPixel(1, 1) == color);
    }

    /** Decodes the picture that the media store keeps behind the uri: the page's colour, as a JPEG. */
    private static void assertStoredPicture(int color, Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            // The centre pixel of the 200 by 100 picture is compared by the summed red, green and
            // blue differences, which must stay under 8 to allow for JPEG rounding.
            int pixel = picture.getPixel(100, 50);
            assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                    + Math.abs(Color.blue(pixel) - Color.blue(color)) < 8);
        }
    }

    /** Whether the media store still has a row for the file. */
    private static boolean inMediaStore(File file) {
        // Uses the _data=? selection, which MediaStoreStandIn compares with each row's path.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, "_data=?", new String[]{file.getPath()}, null)) {
            return cursor.getCount() > 0;
        }
    }

    private static Intent chooserFrom(PhotoBrowseActivity viewer) throws Exception {
        Intent[] started = new Intent[1];
        // The chooser may start after a background step, so the poll keeps the first intent it
        // finds; once one is held, the short-circuit stops further reads that would consume
        // another started activity.
        waitUntil(() -> started[0] != null || (started[0] = shadowOf(viewer).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        return started[0];
    }

    @Test
    public void pagesWithACounterAndATapTogglesTheBars() throws Exception {
        ArrayList<CaptureImageEntity> images = images(Color.RED, Color.GREEN, Color.BLUE);
        PhotoBrowseActivity viewer = open(images, images.get(1).path);
        ViewPager pager = viewer.findViewById(R.id.vp_image_pager);
        // The tapped path is the second entry, so the pager opens at index 1, and the counter is
        // one-based: 2/3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", counter(viewer));
        waitForPage(viewer, 1, Color.GREEN);

        View page = null;
        // The shown page is the child whose left edge equals the pager's scroll offset; its
        // title_icon receives the taps.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i).findViewById(R.id.title_icon);
            }
        }
        long down = SystemClock.uptimeMillis();
        // A down and an up 30 ms apart make one tap; idling 400 ms lets delayed tap handling and
        // the bars' change run before visibility is checked.
        touch(page, down, 0, MotionEvent.ACTION_DOWN, 100, 100);
        touch(page, down, 30, MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, viewer.findViewById(R.id.title_view).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.bottom_view).getVisibility());
        down = SystemClock.uptimeMillis();
        touch(page, down, 0, MotionEvent.ACTION_DOWN, 100, 100);
        touch(page, down, 30, MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.title_view).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.bottom_view).getVisibility());

        pager.setCurrentItem(2);
        assertEquals("3/3", counter(viewer));
        waitForPage(viewer, 2, Color.BLUE);
    }

    @Test
    public void aPathMissingFromTheListCountsTheFirstPage() throws Exception {
        // A path not in the list leaves the pager at index 0 and the counter at 1/2.
        PhotoBrowseActivity viewer = open(images(Color.RED, Color.GREEN), "/gone.png");
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.vp_image_pager)).getCurrentItem());
        assertEquals("1/2", counter(viewer));
    }

    @Test
    public void shareSendsThePictureThroughAChooser() throws Exception {
        PhotoBrowseActivity viewer = open(images(Color.RED), null);
        // Share waits for the decoded page, since the shared picture must be the page's colour
        // stored through the media store.
        waitForPage(viewer, 0, Color.RED);
        viewer.findViewById(R.id.shell_image).performClick();

        Intent chooser = chooserFrom(viewer);
        assertEquals("Choose an app to share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream uri must open through the resolver to a picture of the page's colour.
        assertStoredPicture(Color.RED, stream);
    }

    @Test
    public void setAsWallpaperOffersTheSetAsChooser() throws Exception {
        PhotoBrowseActivity viewer = open(images(Color.BLUE), null);
        waitForPage(viewer, 0, Color.BLUE);
        viewer.findViewById(R.id.setwallpaper).performClick();

        Intent chooser = chooserFrom(viewer);
        assertEquals(string(R.string.select_wallpaper), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getStringExtra("mimeType"));
        // The attach intent carries the mime type as an extra and grants read access to its data
        // uri, which must open to the blue picture.
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertStoredPicture(Color.BLUE, attach.getData());
    }

    @Test
    public void deleteAsksThenRemovesThePageAndClosesAfterTheLast() throws Exception {
        ArrayList<CaptureImageEntity> images = images(Color.RED, Color.GREEN);
        File first = new File(images.get(0).path), second = new File(images.get(1).path);
        PhotoBrowseActivity viewer = open(images, first.getPath());
        ViewPager pager = viewer.findViewById(R.id.vp_image_pager);

        viewer.findViewById(R.id.delete_image).performClick();
        // The confirmation is the latest dialog shown; its message is read from content_txt, and
        // con_ok confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.img_select_delete_msg),
                ((TextView) dialog.findViewById(R.id.content_txt)).getText().toString());
        dialog.findViewById(R.id.con_ok).performClick();
        // Confirming removes both the file and its media store row, shows the success toast and
        // drops the page, leaving 1/1 with the viewer still open and the other row in place.
        assertFalse(first.exists());
        assertEquals(string(R.string.def_page_delete_image_success), toastText());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("1/1", counter(viewer));
        assertFalse(inMediaStore(first));
        assertTrue(inMediaStore(second));
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.delete_image).performClick();
        // The same dialog instance is shown again for the second delete.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.con_ok).performClick();
        assertFalse(second.exists());
        assertFalse(inMediaStore(second));
        // Deleting the last remaining page finishes the viewer.
        assertTrue(viewer.isFinishing());
        shadowOf(Looper.getMainLooper()).idle(); // the pager's next layout, which checks the adapter's count
    }

    @Test
    public void editOpensTheEditorOnTheShownPicture() throws Exception {
        ArrayList<CaptureImageEntity> images = images(Color.RED, Color.GREEN);
        PhotoBrowseActivity viewer = open(images, images.get(1).path);
        viewer.findViewById(R.id.edit_image).performClick();

        Intent edit = shadowOf(viewer).getNextStartedActivity();
        // The editor intent carries the shown page's path and the viewer finishes as it starts it;
        // the editor is then built from that intent and must load the 200-pixel-wide file once its
        // loading view is gone.
        assertEquals(FunPictureEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(images.get(1).path, edit.getStringExtra("index_select_file_path"));
        assertTrue(viewer.isFinishing());
        FunPictureEditActivity editor = Robolectric.buildActivity(FunPictureEditActivity.class, edit).setup().get();
        waitUntil(() -> editor.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals(200, ((ImageView) editor.findViewById(R.id.main_image)).getDrawable().getIntrinsicWidth());
    }

    /** The media store of a full storage: it takes a row but cannot write its picture. */
    public static class FullMediaStore extends MediaStoreStandIn {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            throw new FileNotFoundException("No space left on device");
        }
    }

    @Test
    public void shareOfAGifPageOrOnAFullStorageShowsTheFailure() throws Exception {
        ArrayList<CaptureImageEntity> images = images(Color.RED);
        CaptureImageEntity gif = new CaptureImageEntity();
        gif.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "one.gif").getPath();
        try (FileOutputStream out = new FileOutputStream(gif.path)) {
            // A small GIF file written from literal bytes; the test waits until a page shows it as
            // a GifDrawable.
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xFF,
                    (byte) 0xFF, '!', (byte) 0xF9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'});
        }
        images.add(gif);
        PhotoBrowseActivity viewer = open(images, gif.path);
        ViewPager pager = viewer.findViewById(R.id.vp_image_pager);
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i).findViewById(R.id.title_icon)).getDrawable() instanceof GifDrawable) return true;
            }
            return false;
        });
        // Sharing the GIF page must show the failure toast and start no activity.
        viewer.findViewById(R.id.shell_image).performClick();
        assertEquals(string(R.string.img_select_shel_fail), toastText());
        assertNull(shadowOf(viewer).getNextStartedActivity());

        // Registering FullMediaStore under the same authority replaces the provider for the open
        // viewer, so sharing the red page now fails when the picture is written.
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        pager.setCurrentItem(0);
        waitForPage(viewer, 0, Color.RED);
        viewer.findViewById(R.id.shell_image).performClick();
        assertEquals(string(R.string.img_select_shel_fail), toastText());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}

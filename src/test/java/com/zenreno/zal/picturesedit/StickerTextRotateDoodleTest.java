/*
 * Exercises four editor panels under Robolectric with native graphics. openTab writes a solid
 * photo to external storage, starts FunPictureEditActivity on it, waits for loading to end and
 * selects a bottom tab. Each test then acts on the panel with synthetic touches and presses OK
 * through pressOk, which returns the pixels of the drawable the main image view shows next.
 * toPhoto carries view coordinates into photo pixels through the inverse of the image view's
 * matrix, so the assertions hold at any display scale. The editor field is set only by openTab, so
 * that helper must run first in every test.
 */
package com.zenreno.zal.picturesedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.zenreno.zal.picturesedit.edittxtdraw.TextStickerView;
import com.zenreno.zal.picturesedit.edittxtdraw.TextStyleHelper;
import com.zenreno.zal.picturesedit.sticketview.StickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The editor's sticker, text, rotate/flip and doodle panels, each from its tab to OK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickerTextRotateDoodleTest {

    /**
     * Set by openTab and read by pressOk and toPhoto. JUnit creates a new test instance for each
     * test method, so each test starts with this unset.
     */
    private FunPictureEditActivity editor;

    @After
    public void tearDown() {
        // Glide keeps singleton state within one JVM. Tearing it down after each test keeps one
        // test's image loads from reaching the next.
        Glide.tearDown();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms real sleep plus 20 ms of looper time, about three seconds of
        // real time. The sleep gives worker threads time, while idleFor runs posted and delayed
        // main-thread work.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Writes the photo and starts the editor on it as the viewer's edit button does, then opens a tab. */
    private View openTab(Bitmap photo, int tab, int panelId) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "editor.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the reloaded photo keeps exact colours, which the exact-equality
            // assertions rely on.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunPictureEditActivity.class)
                .putExtra("index_select_file_path", file.getPath());
        editor = Robolectric.buildActivity(FunPictureEditActivity.class, intent).setup().get();
        // The loading view going GONE marks the photo as loaded, and the tab is selected only
        // after that.
        waitUntil(() -> editor.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        ((TabLayout) editor.findViewById(R.id.main_bottom_tables)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return editor.findViewById(panelId);
    }

    /** Presses the panel's OK, waits until the main image shows a new picture and returns its pixels. */
    private Bitmap pressOk(View panel) throws InterruptedException {
        // The change is detected by drawable identity, so OK must set a new drawable object; if it
        // only redrew into the same drawable, the wait would run out and fail.
        Drawable before = editor.mainImageView.getDrawable();
        panel.findViewById(R.id.ok_btn).performClick();
        waitUntil(() -> editor.mainImageView.getDrawable() != before);
        Drawable shown = editor.mainImageView.getDrawable();
        // The drawable is drawn at its intrinsic size, so results are compared in that pixel size;
        // the sticker test expects a width of 300.
        Bitmap bitmap = Bitmap.createBitmap(shown.getIntrinsicWidth(), shown.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Maps a point of the main image view to a pixel of the photo. */
    private float[] toPhoto(float x, float y) {
        // The view matrix maps photo pixels to view coordinates, so its inverse maps a touch point
        // back to the photo pixel under it.
        Matrix inverse = new Matrix();
        editor.mainImageView.getImageViewMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // Events of one gesture share only downTime. Each event takes the current uptime as its
        // event time, and the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Sends a down, then moves at equal fractions of dx and dy, then an up at the end point. With
     * steps 0 this is a down and an up at the same point, which the tests use as a tap. With x 10,
     * dx 150 and steps 10, the moves land at 25, 40 and so on up to 160.
     */
    private static void drag(View view, float x, float y, float dx, float dy, int steps) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= steps; i++) {
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
        }
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /**
     * Compares red, green and blue separately within the tolerance and ignores alpha. The failure
     * message is the actual colour in hex.
     */
    private static void assertColor(int expected, int actual, int tolerance) {
        int[] shifts = {16, 8, 0};
        for (int shift : shifts) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xff, (actual >> shift) & 0xff, tolerance);
        }
    }

    @Test
    public void aStickerFromThePagesIsMovedFadedAndMergedOnOk() throws Exception {
        View panel = openTab(solid(300, 200, Color.RED), 0, R.id.image_sticker_view);
        ViewPager pager = panel.findViewById(R.id.sticker_main_viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(6, ((TabLayout) panel.findViewById(R.id.sticker_main_tab)).getTabCount());
        // The pager starts on index 1. The loop finds that page by its first item,
        // sticker_thumb_2_1, instead of by child index, because ViewPager's child order need not
        // follow page order.
        assertEquals(1, pager.getCurrentItem());
        GridView page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if (grid.getAdapter().getItem(0).equals(R.drawable.sticker_thumb_2_1)) page = grid;
        }
        // Clicking item 0 must add exactly one sticker to the StickerView's bank and leave the
        // alpha bar at 255.
        page.performItemClick(null, 0, 0);
        StickerView stickers = editor.findViewById(R.id.edit_sticker);
        assertEquals(1, stickers.getBank().size());
        SeekBar alpha = editor.findViewById(R.id.sb_sticker_value);
        assertEquals(255, alpha.getProgress());

        // drag the sticker 60 px right, then fade it to half
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        drag(stickers, cx, cy, 60, 0, 3);
        // The listener is called directly with fromUser true, as a drag of the bar would, to set
        // alpha 128.
        shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, 128, true);
        // Photo points are taken before OK, while the image matrix still matches the view the drag
        // was made in.
        float[] at = toPhoto(cx + 60, cy);
        float[] left = toPhoto(cx - 20, cy);

        Bitmap result = pressOk(panel);
        Bitmap asset = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets()
                .open("imageStickers/image2/bigimage1.png"));
        int sticker = asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2);
        // The expected colour is the sticker's centre pixel blended at 128/255 over red: each
        // channel is sticker*128/255 plus background*127/255, and red is the only background
        // channel above 0. For a white sticker pixel, red gives (255*128+255*127)/255 = 255 and
        // green gives 128.
        int half = Color.rgb((Color.red(sticker) * 128 + 255 * 127) / 255,
                Color.green(sticker) * 128 / 255, Color.blue(sticker) * 128 / 255);
        assertEquals(300, result.getWidth());
        assertColor(half, result.getPixel((int) at[0], (int) at[1]), 6);
        // A point 20 px left of the starting centre is expected to lie outside the moved sticker
        // and stay exactly red.
        assertEquals(Color.RED, result.getPixel((int) left[0], (int) left[1]));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void tappedTextIsEditedInTheTextScreenAndDrawnOnOk() throws Exception {
        View panel = openTab(solid(300, 200, Color.BLUE), 2, R.id.edit_txt_view);
        ViewGroup texts = editor.findViewById(R.id.text_view_layout);
        // The text layout is expected to start with one TextStickerView whose text is the
        // placeholder asserted next.
        TextStickerView text = (TextStickerView) texts.getChildAt(0);
        assertEquals("点击输入文字\n", text.getIntentIndexShowText());

        // a tap on the text opens the text screen; its result comes back to the text box
        drag(texts, text.posX, text.posY, 0, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MyTextActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        assertEquals("点击输入文字\n", started.intent.getStringExtra("index_text"));
        // The text screen is built from the recorded intent, so it gets the same extras. Its OK
        // result is passed back by hand, because Robolectric does not deliver results between
        // activities built separately.
        MyTextActivity screen = Robolectric.buildActivity(MyTextActivity.class, started.intent).setup().get();
        ((EditText) screen.findViewById(R.id.text_show_text)).setText("HHHH");
        TabLayout colours = screen.findViewById(R.id.color_tab);
        ((View) colours.getTabAt(6).getCustomView().getParent()).performClick();
        ((GridView) screen.findViewById(R.id.show_text_style)).performItemClick(null, 2, 2);
        screen.findViewById(R.id.ok_btn).performClick();
        shadowOf(editor).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("HHHH", text.getIntentIndexShowText());
        assertEquals(6, text.colorIndex);
        assertEquals(2, text.paintStyleIndex);

        float[] centre = toPhoto(text.posX, text.posY);
        Bitmap result = pressOk(panel);
        int yellow = Color.parseColor(TextStyleHelper.getColorHex(6));
        int inked = 0;
        // Scans an 80x30 window around the text centre on the blue photo. It counts pixels whose
        // red is within 30 of the chosen colour's red and whose blue is under 120, unlike the
        // background. More than 10 such pixels means the text was drawn into the photo.
        for (int x = (int) centre[0] - 40; x < centre[0] + 40; x++) {
            for (int y = (int) centre[1] - 15; y < centre[1] + 15; y++) {
                int p = result.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(yellow)) < 30 && Color.blue(p) < 120) inked++;
            }
        }
        assertTrue("text pixels: " + inked, inked > 10);
        // Pixel 2,2, far from the text, must keep the photo's exact blue.
        assertEquals(Color.BLUE, result.getPixel(2, 2));
    }

    @Test
    public void okOnTheTextPanelOfAClosingEditorDrawsNothing() throws Exception {
        View panel = openTab(solid(300, 200, Color.BLUE), 2, R.id.edit_txt_view);
        // The editor is finished before OK is pressed. The loop gives about 30 rounds of real and
        // looper time for any drawing to land, and the drawable must still be the same object
        // afterwards.
        Drawable before = editor.mainImageView.getDrawable();
        editor.finish();
        panel.findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(before, editor.mainImageView.getDrawable());
    }

    @Test
    public void rotateRightThenMirrorBothWays() throws Exception {
        Bitmap photo = solid(300, 200, Color.BLUE);
        // A 60x40 red block at the top left of a 300x200 blue photo lets each turn and flip be
        // traced by where the block ends up.
        for (int x = 0; x < 60; x++) for (int y = 0; y < 40; y++) photo.setPixel(x, y, Color.RED);
        View panel = openTab(photo, 3, R.id.image_rotate_view);
        panel.findViewById(R.id.right_move).performClick();
        // Advancing the looper 500 ms lets delayed work after the turn run before the slider is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the angle slider (tenths of a degree) follows the quarter turn
        assertEquals(900, ((SeekBar) panel.findViewById(R.id.rotate_value_seek)).getProgress());
        panel.findViewById(R.id.left_right_move).performClick();
        panel.findViewById(R.id.top_move).performClick();
        // the flips show the turned picture upright, so the slider is back at 0
        assertEquals(0, ((SeekBar) panel.findViewById(R.id.rotate_value_seek)).getProgress());

        Bitmap result = pressOk(panel);
        // turned a quarter clockwise the red corner goes top right, mirrored left, then bottom
        assertEquals(200, result.getWidth());
        assertEquals(300, result.getHeight());
        // The block becomes 40 wide and 60 tall at x 0 to 39 and y 240 to 299 of the 200x300
        // result. So 5,295 is red, while 5,5 and 195,5 lie outside it.
        assertEquals(Color.RED, result.getPixel(5, 295));
        assertEquals(Color.BLUE, result.getPixel(195, 5));
        assertEquals(Color.BLUE, result.getPixel(5, 5));
    }

    @Test
    public void doodleStrokesUndoRedoAndMergeOnOk() throws Exception {
        // Tab 5 opens the doodle panel on a 200x300 photo. Strokes are dragged on draw_view in
        // that view's own coordinates.
        View panel = openTab(solid(200, 300, Color.BLUE), 5, R.id.image_draw_point_view);
        View canvas = editor.findViewById(R.id.draw_view);
        View undoBar = editor.findViewById(R.id.draw_uodo_panel);
        assertEquals(View.GONE, undoBar.getVisibility());

        // Two horizontal strokes, at y 10 and y 300, each 150 px long in ten moves. The undo bar,
        // hidden before, must be visible after them.
        drag(canvas, 10, 10, 150, 0, 10);
        drag(canvas, 10, 300, 150, 0, 10);
        assertEquals(View.VISIBLE, undoBar.getVisibility());
        View undo = editor.findViewById(R.id.draw_uodo_btn);
        View redo = editor.findViewById(R.id.draw_redo_btn);
        // Undo and redo are pressed with zero-length drags, which act as taps. The sequence undo,
        // redo, undo leaves only the first stroke.
        drag(undo, 5, 5, 0, 0, 0);
        drag(redo, 5, 5, 0, 0, 0);
        drag(undo, 5, 5, 0, 0, 0);

        Bitmap result = pressOk(panel);
        assertEquals(canvas.getWidth(), result.getWidth());
        // The result must match the canvas width, so canvas coordinates are used directly. The
        // point offset from the first stroke must come out reddish (red over 100, blue under 100),
        // while the matching point for the undone stroke, 86,316, keeps the photo's blue.
        int first = result.getPixel(10 + 60 + 16, 10 + 16);
        assertTrue(Integer.toHexString(first), Color.red(first) > 100 && Color.blue(first) < 100);
        assertEquals(Color.BLUE, result.getPixel(10 + 60 + 16, 300 + 16));
    }
}

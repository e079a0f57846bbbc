/*
 * Runs the capture service, the floating ball and ScreenCapturer with the ProjectionStandIn
 * shadows installed, so a capture saves a PNG of a SCREEN_COLOR frame. Tests find the ball and the
 * delete zone among the views held by the shadow window manager and drive them with touch events.
 * Before counting "_<millis>.png" files in the capture folder, they wait for the
 * "com.update.sdcard.data" broadcast. Each test compares counts with one taken at its start.
 * Consent is set through MediaProjectionHolder before a capture.
 */
package com.zenreno.zal.picturesedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.cropscreen.BottomDeleteView;
import com.zenreno.zal.picturesedit.screen.FloatBall;
import com.zenreno.zal.picturesedit.screen.ScreenCapturer;
import com.zenreno.zal.picturesedit.util.CapturePreferences;
import com.zenreno.zal.picturesedit.util.ImageDirs;
import com.zenreno.zal.picturesedit.util.MediaProjectionHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProjectionStandIn.Manager.class, ProjectionStandIn.Projection.class, ProjectionStandIn.SurfaceImage.class})
public class ScreenCaptureTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ballCapturesTheScreenSnapsToAnEdgeAndADropOnTheZoneStopsCapture() throws Exception {
        int before = captures().size();
        // The service starts with id 1, and the second startCommand below uses id 2 on the same
        // running service.
        ServiceController<ServiceForScreenCapture> service = Robolectric.buildService(ServiceForScreenCapture.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        FloatBall ball = (FloatBall) windows.stream().filter(v -> v instanceof FloatBall).findFirst().get();
        BottomDeleteView zone = (BottomDeleteView) windows.stream().filter(v -> v instanceof BottomDeleteView).findFirst().get();
        // The delete zone stays hidden until a long press.
        assertEquals(View.GONE, zone.getVisibility());
        service.startCommand(0, 2); // started again while running
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ball.isAttachedToWindow());
        assertTrue(zone.isAttachedToWindow());
        // A second start leaves the one ball and zone attached, and the service records
        // capture_status as true.
        assertTrue(CapturePreferences.getInstance().getPreferences().getBoolean("capture_status", false));

        // the consent, as the home screen stores it
        MediaProjectionHolder.setResultCode(Activity.RESULT_OK);
        MediaProjectionHolder.setProjectionIntent(new Intent());
        MediaProjectionHolder.setProjectionManager(null); // one cached by an earlier test lacks the stand-in
        ball.performClick();
        // The tap hides the ball before the capture, and it must be shown again once the file is
        // saved.
        assertEquals(View.GONE, ball.getVisibility());
        waitForBroadcast("com.update.sdcard.data");
        List<File> shots = captures();
        assertEquals(before + 1, shots.size());
        Bitmap shot = BitmapFactory.decodeFile(shots.get(shots.size() - 1).getPath());
        // The centre pixel must be the colour the projection drew, so the saved PNG carries the
        // frame's pixels.
        assertEquals(ProjectionStandIn.SCREEN_COLOR, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The toast's view is a group whose first child is the text.
        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(app.getString(R.string.image_save_success), toast.getText().toString());

        touch(ball, MotionEvent.ACTION_DOWN, 300, 200);
        touch(ball, MotionEvent.ACTION_MOVE, 40, 230);
        touch(ball, MotionEvent.ACTION_UP, 40, 230);
        // Released at x 40 after starting at 300, the ball snaps to the left edge, x 0.
        assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        ball.performLongClick();
        assertEquals(View.VISIBLE, zone.getVisibility());
        touch(ball, MotionEvent.ACTION_MOVE, 10, 80); // just above the zone
        touch(ball, MotionEvent.ACTION_UP, 10, 80);
        // A drop outside the zone only hides it again, and the service keeps running.
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(View.GONE, zone.getVisibility());
        touch(ball, MotionEvent.ACTION_DOWN, 10, 80);
        ball.performLongClick();
        touch(ball, MotionEvent.ACTION_MOVE, 10, 150); // inside it
        touch(ball, MotionEvent.ACTION_UP, 10, 150);
        // A drop inside the zone stops the service.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(ServiceForScreenCapture.class.getName(), stopped.getComponent().getClassName());

        // Destroying it sends "com.update.bottom.view", clears capture_status and removes the
        // ball's window.
        service.destroy();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.update.bottom.view".equals(i.getAction())));
        assertFalse(CapturePreferences.getInstance().getPreferences().getBoolean("capture_status", true));
        assertFalse(ball.isAttachedToWindow());
    }

    @Test
    public void aNewScreenshotInMediaStoreIsCopiedWhileCaptureRuns() throws Exception {
        int before = captures().size();
        // With the provider registered, the row inserted below is an image the running service can
        // find.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Robolectric.buildService(ServiceForScreenCapture.class).create().startCommand(0, 1);
        File screenshot = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/Screenshot_1.png");
        screenshot.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put("_data", screenshot.getPath());
        // DATE_ADDED is in seconds since the epoch, hence the division by 1000.
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        waitForBroadcast("com.update.sdcard.data");
        List<File> copies = captures();
        assertEquals(before + 1, copies.size());
        // The copy keeps the 40 by 30 size and the red fill, checked at its centre (20, 15).
        Bitmap copy = BitmapFactory.decodeFile(copies.get(copies.size() - 1).getPath());
        assertEquals(40, copy.getWidth());
        assertEquals(Color.RED, copy.getPixel(20, 15));
    }

    /** The `_<millis>.png` files in the capture folder, oldest first. */
    private static List<File> captures() {
        // The name filter skips other files, and path order matches time order only while the
        // millisecond numbers have the same digit count.
        File[] files = new File(ImageDirs.getNewImageDir()).listFiles((dir, name) -> name.matches("_\\d+\\.png"));
        // listFiles gives null when the folder does not exist yet, which counts as no captures.
        return files == null ? new ArrayList<>() : Arrays.stream(files).sorted().collect(Collectors.toList());
    }

    private static void touch(View view, int action, float x, float y) {
        // Both times are 0, and the event goes straight to the view with the coordinates as given.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // Each of up to 100 rounds runs 300 ms of main-looper time, checks the app's recorded
    // broadcasts, then sleeps 50 ms of real time. It never fails on its own: a missing broadcast
    // just ends the loop, and the caller's asserts report it. A matching broadcast sent earlier in
    // the test ends it at once.
    private void waitForBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            if (shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> action.equals(b.getAction()))) break;
            Thread.sleep(50);
        }
        // A last sleep and idle let work posted along with the broadcast finish.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aCaptureIsReportedOnceItsPngIsWritten() throws Exception {
        MediaProjectionHolder.setResultCode(Activity.RESULT_OK);
        MediaProjectionHolder.setProjectionIntent(new Intent());
        MediaProjectionHolder.setProjectionManager(null);
        ScreenCapturer capturer = new ScreenCapturer(app);
        List<Long> reported = new ArrayList<>(); // the file's length when the capture is reported
        // A failed capture records -1, which can never equal a file length.
        capturer.setListener((success, path) -> reported.add(success ? new File(path).length() : -1));
        capturer.startCapture();
        capturer.processImage();
        // Up to 2000 rounds of an idle and a 1 ms sleep, until the listener reports.
        for (int i = 0; i < 2000 && reported.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        waitForBroadcast("com.update.sdcard.data");
        List<File> shots = captures();
        // Exactly one report is expected, and its length must equal the final file length, so the
        // listener runs only after the PNG is fully written.
        assertEquals(Arrays.asList(shots.get(shots.size() - 1).length()), reported);
    }

    @Test
    public void draggingTheBallTakesNoCaptureButATapDoes() {
        Robolectric.buildService(ServiceForScreenCapture.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        FloatBall ball = (FloatBall) windows.stream().filter(v -> v instanceof FloatBall).findFirst().get();
        int left = ((WindowManager.LayoutParams) ball.getLayoutParams()).x; // the ball starts at the right edge
        // Both moves, 200 pixels down and then 120 pixels sideways, count as drags, so neither
        // captures and the ball stays shown.
        drag(ball, left + 1, 200, left + 1, 400); // straight down
        drag(ball, left + 20, 400, left - 100, 400); // sideways
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // A down and an up at one point make a tap, which hides the ball for a capture.
        drag(ball, left + 20, 400, left + 20, 400); // a tap
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ball.getVisibility());
    }

    /** Down, move and up at these screen points; the finger stays on the ball, whose window follows it. */
    private static void drag(View ball, float fromX, float fromY, float toX, float toY) {
        // Each row is action, x and y. The action is stored as a float and cast back when the
        // event is made.
        float[][] points = {{MotionEvent.ACTION_DOWN, fromX, fromY}, {MotionEvent.ACTION_MOVE, toX, toY}, {MotionEvent.ACTION_UP, toX, toY}};
        for (float[] point : points) {
            MotionEvent event = MotionEvent.obtain(0, 0, (int) point[0], point[1], point[2], 0);
            // The in-view location is fixed at (1, 1), so only the coordinates given to obtain
            // change between events.
            event.setLocation(1, 1);
            ball.dispatchTouchEvent(event);
        }
    }
}

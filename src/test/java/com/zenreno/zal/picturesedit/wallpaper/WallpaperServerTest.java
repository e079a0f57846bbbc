/*
 * Before each test, setUp resets two of the app's static database helpers by reflection and then
 * makes the local HTTP server the app's base URL; afterwards stopServer closes every screen opened
 * through open and then stops the server. waitFor, tab and tabView let subclasses wait for loading
 * and reach fragment views, and detailIntentFromList chains them.
 */
package com.zenreno.zal.picturesedit.wallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.wallpaper.db.DatabaseDoKt;
import com.zenreno.zal.picturesedit.wallpaper.fragments.WallpaperForDynFragment;
import com.zenreno.zal.picturesedit.wallpaper.fragments.WallpaperOrdinaryFragemnt;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import wallpaperserver.WallpaperStubServer;

/** Runs the stand-in wallpaper server for each test, points REQUESTURLS at it and closes the screens. */
abstract class WallpaperServerTest {
    WallpaperStubServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The app keeps its table helpers in statics for the life of its process; each test has a new database.
        for (String table : new String[]{"netcacheTbMy", "myDownLoadTable"}) {
            // DatabaseDoKt is the class Kotlin generates for top-level declarations;
            // getDeclaredField fails setUp with NoSuchFieldException if either name matches no
            // field.
            Field field = DatabaseDoKt.class.getDeclaredField(table);
            field.setAccessible(true);
            field.set(null, null);
        }
        serve();
    }

    void serve() throws IOException {
        // Port 0 has the system pick a free port, and the folder path is relative to the test's
        // working directory.
        server = WallpaperStubServer.start(new File("stubs/wallpaperserver"), 0);
        UtilsKt.setREQUESTURLS(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its fragments and views exist when open returns.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Lets the main looper and the worker threads run until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds: the real 20 ms sleep lets worker threads progress, then idleFor runs
        // main-looper tasks due in the next 20 ms, which adds up to the 10 s limit; a condition
        // that is already true skips the loop.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    static <F extends Fragment> F tab(FragmentActivity page, Class<F> type) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    static <V extends View> V tabView(FragmentActivity page, Class<? extends Fragment> type, int id) {
        return tab(page, type).requireView().findViewById(id);
    }

    /** The hub, its list on the given tab loaded from the server, then a tap on the first wallpaper. */
    Intent detailIntentFromList(boolean video) throws InterruptedException {
        WallpaperPageActivity page = open(WallpaperPageActivity.class, null);
        if (video) {
            page.findViewById(R.id.dynwallpaper).performClick();
        }
        // Both tab fragments use the same recycler id, so the fragment class alone picks the list.
        RecyclerView grid = tabView(page, video ? WallpaperForDynFragment.class : WallpaperOrdinaryFragemnt.class,
                R.id.ordinay_recycle_view);
        // A bound first row and at least two items must both be present before the tap.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null && grid.getAdapter().getItemCount() > 1);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records the started intent instead of launching it, and this gives null if
        // the tap started none.
        return shadowOf(page).getNextStartedActivity();
    }
}

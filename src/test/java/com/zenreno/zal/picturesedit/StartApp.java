/*
 * A runnable harness rather than an assertion test. It starts one activity with the real
 * application, then advances the main looper in ten rounds of about 600 ms, launching whatever
 * activity the current one started, so a splash can lead to its successor. When the rounds end it
 * prints the view tree of the last activity and renders that activity's decor view to a PNG. The
 * wallpaper base URL is set through UtilsKt before the first launch, so the lists are fetched from
 * the local server started here or from the one the property names.
 */
package com.zenreno.zal.picturesedit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.wallpaper.UtilsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import wallpaperserver.WallpaperStubServer;

/**
 * The app's start under Robolectric: `mvn -q test -Dtest=StartApp` launches WelcomeActivity with the
 * real application, runs the clock as the app would, follows each activity it starts, then prints
 * the view tree of the screen that shows and saves it as target/screens/<name>.png.
 * -Dstart.activity=com.zenreno.zal.picturesedit.X starts another activity instead;
 * The wallpaper lists (REQUESTURLS) go to the stand-in server in stubs/wallpaperserver, started here on a free
 * port, or to the one that -Dwallpaper.url=http://127.0.0.1:PORT/ names; never to the host the app names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", WelcomeActivity.class.getName());
        // With no wallpaper.url property, a server is started from the stubs directory on port 0,
        // which lets it take a free port. Otherwise server stays null and nothing is stopped at
        // the end.
        WallpaperStubServer server = System.getProperty("wallpaper.url") != null ? null
                : WallpaperStubServer.start(new File("stubs/wallpaperserver"), 0);
        UtilsKt.setREQUESTURLS(server != null ? server.getBaseUrl() : System.getProperty("wallpaper.url"));
        Activity activity = launch(new Intent().setClassName("com.zenreno.zal.picturesedit", name));
        // Each round is 100 ms of real sleep plus 500 ms of looper time. Only intents with a
        // component are followed, since an implicit intent names no class to build.
        for (int step = 0; step < 10; step++) {
            Thread.sleep(100); // real time for worker threads and servers to answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
            }
        }
        // A final idle lets layout and pending posts finish before the tree is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root, "");
        File dir = new File("target/screens");
        dir.mkdirs();
        // The decor view's size comes from the configured qualifiers, 360x640 dp at xhdpi. A zero
        // width or height here would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file name is the simple class name with Activity removed, lower-cased, so
        // WelcomeActivity becomes welcome.png. A later run overwrites it.
        File out = new File(dir, activity.getClass().getSimpleName().replace("Activity", "").toLowerCase() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out.getPath());
        if (server != null) {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws ClassNotFoundException {
        // The component's class is loaded by name. The unchecked cast holds only if the name is an
        // Activity subclass, and a name not on the classpath throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /**
     * Prints one line per view, depth-first, with two spaces per level. Each line holds the simple
     * class name, the id name when set, the text of a TextView, the visible on-screen bounds, and
     * a hidden marker for anything not VISIBLE.
     */
    private void print(View view, String indent) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + bounds.toShortString()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private String idName(View view) {
        try {
            // Ids with no resource entry, such as ones generated at runtime, make
            // getResourceEntryName throw. The numeric id is printed instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}

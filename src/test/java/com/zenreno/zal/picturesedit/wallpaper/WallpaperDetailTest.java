/*
 * Exercises the wallpaper detail screen against the server field of WallpaperServerTest. It covers
 * downloading a picture or video and saving its file and its download-table row, offering set,
 * share and edit, and playing a video on the screen and as a live wallpaper. It also covers
 * resuming a stopped download. Each test opens the screen with an intent from detailIntentFromList
 * and uses waitFor for the main-thread effects of background work. It then checks the saved file,
 * the DatabaseDo row and the intents the screen started.
 */
package com.zenreno.zal.picturesedit.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.wallpaper.db.DatabaseDo;
import com.zenreno.zal.picturesedit.wallpaper.dwonloaddata.MyDownThreads;
import com.zenreno.zal.picturesedit.wallpaper.dynwallpaperdata.DynWallService;
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailTest extends WallpaperServerTest {

    /**
     * Opens the detail screen, taps download and returns once the download button is gone, which
     * the tests take as the download having finished.
     */
    private WallpaperDetailActivity downloaded(Intent intent) throws InterruptedException {
        WallpaperDetailActivity detail = open(WallpaperDetailActivity.class, intent);
        detail.findViewById(R.id.download).performClick();
        waitFor(() -> detail.findViewById(R.id.download).getVisibility() == View.GONE);
        return detail;
    }

    private static WallpaperForNetBean.DataBean.DataListBean row(int id) {
        // Reads a wallpaper's row from the download table through a new DatabaseDo, so checks see
        // what the screen stored.
        return new DatabaseDo().getTableForDownLoad().getOneDownLoadEntityData(id);
    }

    @Test
    public void downloadShowsProgressThenSavesTheFileAndItsRow() throws Exception {
        Intent intent = detailIntentFromList(false);
        WallpaperDetailActivity detail = open(WallpaperDetailActivity.class, intent);
        // The button shows before any download, and the wait below ends only when the screen hides
        // it.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.download).getVisibility());
        detail.findViewById(R.id.download).performClick();
        waitFor(() -> detail.findViewById(R.id.download).getVisibility() == View.GONE);

        ProgressBar progress = detail.findViewById(R.id.downprogressbar);
        // At the end the bar is full: its progress equals its maximum of 1000.
        assertEquals(1000, progress.getMax());
        assertEquals(1000, progress.getProgress());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        WallpaperForNetBean.DataBean.DataListBean row = row(101);
        // The row for wallpaper 101 must hold the status value expected after a finished download,
        // category 1, and a path under utilitie/wallpaperphoto named after the id. The saved bytes
        // must match the stub sky.png byte for byte.
        assertEquals("3", row.fileDownLoadStauts);
        assertEquals(1, row.category_id);
        assertTrue(row.filelocalsavepath.endsWith("utilitie/wallpaperphoto/101.jpg"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/wallpaperserver/files/sky.png").toPath()),
                Files.readAllBytes(new File(row.filelocalsavepath).toPath()));

        // A second screen opened with the same intent must hide the download button by itself,
        // without a tap.
        WallpaperDetailActivity again = open(WallpaperDetailActivity.class, intent);
        waitFor(() -> again.findViewById(R.id.download).getVisibility() == View.GONE);
    }

    @Test
    public void downloadedWallpaperIsOfferedToSetAndShare() throws Exception {
        WallpaperDetailActivity detail = downloaded(detailIntentFromList(false));

        detail.findViewById(R.id.setwallpaper).performClick();
        // Setting the wallpaper starts an activity whose EXTRA_INTENT wraps an ATTACH_DATA intent.
        // That intent's URI has the media authority, so the picture is handed over through the
        // media store and not as a file path.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent attach = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("media", attach.getData().getAuthority());

        detail.findViewById(R.id.sheareimage).performClick();
        // Share is checked without waiting, so the wrapped SEND intent must already have been
        // started by the click. Its stream URI must also have the media authority.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("media", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void editDownloadsFirstThenOpensTheEditorWithTheFile() throws Exception {
        WallpaperDetailActivity detail = open(WallpaperDetailActivity.class, detailIntentFromList(false));
        // Edit on a picture not yet downloaded downloads it first, so this wait covers the whole
        // download before the editor starts.
        detail.findViewById(R.id.edits).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // The editor gets the saved path under index_select_file_path. It must be the same path as
        // the row, and the file there must not be empty.
        assertEquals("com.zenreno.zal.picturesedit.FunPictureEditActivity", edit.getComponent().getClassName());
        assertEquals(row(101).filelocalsavepath, edit.getStringExtra("index_select_file_path"));
        assertTrue(new File(edit.getStringExtra("index_select_file_path")).length() > 0);
    }

    @Test
    public void videoPlaysOnTheDetailScreenAndAsTheLiveWallpaper() throws Exception {
        // Collects every MediaPlayer Robolectric creates from here on, so the last one in the list
        // is the newest player.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent intent = detailIntentFromList(true);
        // The list intent for a video carries isdaywallpaper_key true, and the screen hides the
        // edit button for it.
        assertTrue(intent.getBooleanExtra("isdaywallpaper_key", false));
        WallpaperDetailActivity detail = downloaded(intent);
        assertEquals(View.GONE, detail.findViewById(R.id.edits).getVisibility());
        String video = row(201).filelocalsavepath;
        assertTrue(video.endsWith("utilitie/dynwallpapervideo/201.mp4"));
        // Robolectric's MediaPlayer can prepare a data source only once media info has been
        // registered for it. This gives the saved video a 1000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));

        SurfaceView surface = detail.findViewById(R.id.dywallpaper_surface);
        assertEquals(View.VISIBLE, surface.getVisibility());
        // Fires surfaceCreated on every callback of the fake holder. Looping over a copy keeps the
        // loop valid if a callback adds or removes callbacks. The preview image disappearing marks
        // the start of playback.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        waitFor(() -> detail.findViewById(R.id.wallpaper_image).getVisibility() == View.GONE);
        assertPlaying(players, video);

        detail.findViewById(R.id.setwallpaper).performClick();
        // The live wallpaper picker is started for a result with CHANGE_LIVE_WALLPAPER and names
        // DynWallService as the component to show.
        Intent live = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", live.getAction());
        ComponentName service = live.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(DynWallService.class.getName(), service.getClassName());

        // Starts the service and drives its engine in order: surface first, then a wait until the
        // newest player is prepared, then visibility. After that the player must be looping the
        // same saved video.
        WallpaperService.Engine engine = Robolectric.setupService(DynWallService.class).onCreateEngine();
        engine.onSurfaceCreated(new SurfaceView(detail).getHolder());
        waitFor(() -> shadowOf(players.get(players.size() - 1)).isPrepared());
        engine.onVisibilityChanged(true);
        assertPlaying(players, video);
    }

    /**
     * Checks only the newest player: its data source must be the saved video, and it must be
     * playing and looping.
     */
    private static void assertPlaying(List<MediaPlayer> players, String video) {
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(video), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
    }

    /** A download recorded as stopped after `saved` bytes of the picture, which are in its file. */
    private static WallpaperForNetBean.DataBean.DataListBean stopped(String url, byte[] picture, int saved) throws Exception {
        // Builds the row by hand: id 101, the given URL, a 101.jpg path in the folder
        // createWallaperDir(true) returns, the whole size as filesize, saved as fileLoadSize and
        // status "2". It then writes the first saved bytes to the file and stores the row, so
        // MyDownThreads finds a part-done download.
        WallpaperForNetBean.DataBean.DataListBean file = new WallpaperForNetBean.DataBean.DataListBean();
        file.id = 101;
        file.needDownLoadPath = url;
        file.filelocalsavepath = UtilsKt.createWallaperDir(true) + "/101.jpg";
        file.filesize = picture.length;
        file.fileLoadSize = saved;
        file.fileDownLoadStauts = "2";
        Files.write(new File(file.filelocalsavepath).toPath(), Arrays.copyOf(picture, saved));
        new DatabaseDo().getTableForDownLoad().updateOrInsertOneDownLoadData(file, "");
        return file;
    }

    @Test
    public void resumeThatTheServerWontServeStartsOverFromTheFirstByte() throws Exception {
        byte[] sky = Files.readAllBytes(new File("stubs/wallpaperserver/files/sky.png").toPath());
        // Every byte was saved, so the range asks past the end and the server answers 416.
        WallpaperForNetBean.DataBean.DataListBean file = stopped(server.getBaseUrl() + "files/sky.png", sky, sky.length);
        // run is called on the test thread, so each download finishes before the next assertion.
        // The first run, refused by the server, deletes the partial file. The second run starts
        // over and fetches the whole picture.
        new MyDownThreads(file, "").run();
        assertFalse(new File(file.filelocalsavepath).exists());
        new MyDownThreads(file, "").run();
        assertArrayEquals(sky, Files.readAllBytes(new File(file.filelocalsavepath).toPath()));

        // A server that ignores the range sends the whole file with 200.
        HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // This one-off server, on a free loopback port, always answers 200 with the whole picture,
        // whatever range is asked for.
        whole.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, sky.length);
            exchange.getResponseBody().write(sky);
            exchange.close();
        });
        whole.start();
        try {
            // Only 100 bytes are saved here, yet the file must end up equal to the picture and not
            // 100 bytes plus the whole body. The row must also be marked finished.
            file = stopped("http://127.0.0.1:" + whole.getAddress().getPort() + "/sky.png", sky, 100);
            new MyDownThreads(file, "").run();
            assertArrayEquals(sky, Files.readAllBytes(new File(file.filelocalsavepath).toPath()));
            assertEquals("3", row(101).fileDownLoadStauts);
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            whole.stop(0);
        }
    }
}

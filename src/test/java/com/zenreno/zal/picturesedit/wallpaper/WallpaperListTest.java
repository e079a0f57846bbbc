/*
 * Drives the wallpaper tab screen. Tab buttons and the ViewPager must stay in step. The picture
 * and video grids load pages from the server field of WallpaperServerTest or from the DatabaseDo
 * net cache, and refresh and retry must work after failures. It also covers the colour swatch tab
 * and its detail screen, and tab views being dropped and rebuilt while answers are still on the
 * way. Grids are reached through tabView and tab. Background work is awaited with waitFor, or with
 * a short sleep followed by idling the main looper. The tests count each grid's adapter as the
 * wallpapers plus one extra row.
 */
package com.zenreno.zal.picturesedit.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zenreno.zal.picturesedit.R;
import com.zenreno.zal.picturesedit.wallpaper.db.DatabaseDo;
import com.zenreno.zal.picturesedit.wallpaper.db.tables.MyNetCacheTb;
import com.zenreno.zal.picturesedit.wallpaper.entitys.WallpaperForNetBean;
import com.zenreno.zal.picturesedit.wallpaper.fragments.MorColorWallpaperFragment;
import com.zenreno.zal.picturesedit.wallpaper.fragments.WallpaperForDynFragment;
import com.zenreno.zal.picturesedit.wallpaper.fragments.WallpaperOrdinaryFragemnt;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListTest extends WallpaperServerTest {

    @Test
    public void tabsFollowTapsAndSwipes() {
        WallpaperPageActivity page = open(WallpaperPageActivity.class, null);
        assertEquals("壁纸", ((TextView) page.findViewById(R.id.titletxt)).getText().toString());
        ViewPager pager = page.findViewById(R.id.mainwallpaerpager);
        int[] tabs = {R.id.ordinwallpaper, R.id.dynwallpaper, R.id.colorfunwallpaper};
        // At start only the first tab button is selected.
        assertSelected(page, tabs, 0);

        // Tapping a button moves the pager, and moving the pager in code updates the buttons, so
        // the selection must follow both ways.
        page.findViewById(R.id.colorfunwallpaper).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertSelected(page, tabs, 2);
        pager.setCurrentItem(1, true);
        assertSelected(page, tabs, 1);
        page.findViewById(R.id.ordinwallpaper).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertSelected(page, tabs, 0);

        // The exit button finishes the activity.
        page.findViewById(R.id.exitbtn).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Checks every button, so exactly one tab is selected, and the message names the index that
     * failed.
     */
    private static void assertSelected(WallpaperPageActivity page, int[] tabs, int selected) {
        for (int i = 0; i < tabs.length; i++) {
            assertEquals("tab " + i, i == selected, page.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void staticListLoadsRefreshesPagesAndOpensDetail() throws Exception {
        WallpaperPageActivity page = open(WallpaperPageActivity.class, null);
        // The picture tab's first page holds 23 wallpapers. The fetched JSON, with a total of 25,
        // is stored in the net cache under (1, 1, 1).
        RecyclerView grid = tabView(page, WallpaperOrdinaryFragemnt.class, R.id.ordinay_recycle_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 23 + 1);
        assertTrue(new DatabaseDo().getTableNetCacheTable().queryOneCacheJsonData(1, 1, 1).contains("\"total\":25"));

        // Scrolling to the last wallpaper asks for the next page, which brings the remaining 2 of
        // the 25.
        grid.scrollToPosition(23);
        waitFor(() -> grid.getAdapter().getItemCount() == 25 + 1);

        grid.scrollToPosition(0);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // Pull-to-refresh replaces the list with the first page again, which drops it back to 23.
        pullDown(tabView(page, WallpaperOrdinaryFragemnt.class, R.id.swipresh));
        waitFor(() -> grid.getAdapter().getItemCount() == 23 + 1);

        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first wallpaper starts the detail screen with wallpaper 101 under
        // wallpaperdet_key and isdaywallpaper_key false, as for a picture.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, ((WallpaperForNetBean.DataBean.DataListBean) detail.getSerializableExtra("wallpaperdet_key")).id);
        assertFalse(detail.getBooleanExtra("isdaywallpaper_key", true));
    }

    /** The pull gesture ends in the layout's refresh listener (after an animation the host doesn't run). */
    static void pullDown(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // Reads the private mListener field of SwipeRefreshLayout by reflection, so this depends
        // on the library keeping that field name. A layout with no listener set would throw a
        // NullPointerException here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void retryTextWhenServerIsDownLoadsOnTap() throws Exception {
        // The server is stopped before the screen opens, so the first load fails. The tab then
        // shows the click_resh text, and the grid holds only its extra row.
        server.stop();
        WallpaperPageActivity page = open(WallpaperPageActivity.class, null);
        RecyclerView grid = tabView(page, WallpaperOrdinaryFragemnt.class, R.id.ordinay_recycle_view);
        TextView retry = tabView(page, WallpaperOrdinaryFragemnt.class, R.id.oridnay_defaulttext);
        waitFor(() -> retry.getText().toString().equals(page.getString(R.string.click_resh)));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());

        // Once serve brings the server back, tapping the text retries the load and hides the text
        // when the page arrives.
        serve();
        retry.performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 23 + 1);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void firstPageComesFromTheCacheWithoutServer() throws Exception {
        // The cache is seeded before the screen opens, with last argument 1, the value the cache
        // test uses for the picture tab. With no server, those two cached wallpapers fill the
        // first page.
        server.stop();
        new DatabaseDo().getTableNetCacheTable().insertOrUpdateCacheData(1, 1,
                "{\"data\":{\"total\":2,\"dataList\":[{\"id\":7,\"image_small\":\"a\"},{\"id\":8,\"image_small\":\"b\"}]}}", 1);
        WallpaperPageActivity page = open(WallpaperPageActivity.class, null);
        RecyclerView grid = tabView(page, WallpaperOrdinaryFragemnt.class, R.id.ordinay_recycle_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 2 + 1);
    }

    @Test
    public void videoListLoadsAndPagesItsOwnCategory() throws Exception {
        WallpaperPageActivity page = open(WallpaperPageActivity.class, null);
        // The video tab pages on its own: 23 first, then 2 more. Its 25th entry has id 225 and a
        // waves.mp4 video path.
        page.findViewById(R.id.dynwallpaper).performClick();
        RecyclerView grid = tabView(page, WallpaperForDynFragment.class, R.id.ordinay_recycle_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 23 + 1);
        grid.scrollToPosition(23);
        waitFor(() -> grid.getAdapter().getItemCount() == 25 + 1);
        WallpaperForNetBean.DataBean.DataListBean last = tab(page, WallpaperForDynFragment.class).getAdapterList().get(24);
        assertEquals(225, last.id);
        assertTrue(last.video_path.endsWith("waves.mp4"));
    }

    @Test
    public void colourTabShowsSwatchesThatOpenAndSetAGradient() throws Exception {
        WallpaperPageActivity page = open(WallpaperPageActivity.class, null);
        page.findViewById(R.id.colorfunwallpaper).performClick();
        // The colour tab needs no server. It must reach 41 rows and hide its placeholder once
        // position 1 is laid out.
        RecyclerView grid = tabView(page, MorColorWallpaperFragment.class, R.id.color_ful_recycle);
        waitFor(() -> grid.getAdapter().getItemCount() == 41 && grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, tabView(page, MorColorWallpaperFragment.class, R.id.default_text).getVisibility());
        // Leaving the tab and coming back rebuilds its view. The count must still be 41
        // afterwards, so the swatches must not have been added a second time.
        page.findViewById(R.id.ordinwallpaper).performClick();
        page.findViewById(R.id.colorfunwallpaper).performClick();
        Thread.sleep(300); // the swatches are built on a worker thread
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals("the swatches once, after the page came back", 41, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MorColorDetail.class.getName(), detail.getComponent().getClassName());
        int[] two = MorColorResKt.getTwoFunColor();
        // The swatch at position 1 carries entries 2 and 3 of getTwoFunColor, and it opens the
        // colour detail with is_top_keys true.
        assertArrayEquals(new int[]{two[2], two[3]}, detail.getIntArrayExtra("ful_color_key"));
        assertTrue(detail.getBooleanExtra("is_top_keys", false));

        // The colour detail paints the two colours as a GradientDrawable behind color_wp_image.
        // Its set button starts a chooser that wraps ATTACH_DATA with a data URI.
        MorColorDetail colour = open(MorColorDetail.class, detail);
        assertArrayEquals(new int[]{two[2], two[3]},
                ((GradientDrawable) colour.findViewById(R.id.color_wp_image).getBackground()).getColors());
        colour.findViewById(R.id.setwallpaerbtn).performClick();
        waitFor(() -> shadowOf(colour).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(colour).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertNotNull(attach.getData());
    }

    @Test
    public void cachedPagesOfTheTwoTabTypesStayApart() {
        // The last argument keeps the picture cache (1) and the video cache (0) apart under the
        // same two keys. A second insert with the same keys and flag replaces the first.
        MyNetCacheTb cache = new DatabaseDo().getTableNetCacheTable();
        cache.insertOrUpdateCacheData(1, 1, "static", 1);
        cache.insertOrUpdateCacheData(1, 1, "video", 0);
        cache.insertOrUpdateCacheData(1, 1, "video again", 0);
        assertEquals("static", cache.queryOneCacheJsonData(1, 1, 1));
        assertEquals("video again", cache.queryOneCacheJsonData(1, 1, 0));
    }

    @Test
    public void staticListPagesAgainAfterAFailedPageOrRefresh() throws Exception {
        WallpaperPageActivity page = open(WallpaperPageActivity.class, null);
        WallpaperOrdinaryFragemnt tab = tab(page, WallpaperOrdinaryFragemnt.class);
        // The supplier tells when the tab may ask for a page again: no bottom load is running and
        // the page index is back at 1.
        pagesAgainAfterAFailedPageOrRefresh(tabView(page, WallpaperOrdinaryFragemnt.class, R.id.ordinay_recycle_view),
                tabView(page, WallpaperOrdinaryFragemnt.class, R.id.swipresh), () -> !tab.isBottomResh() && tab.getIndexPage() == 1);
    }

    @Test
    public void videoListPagesAgainAfterAFailedPageOrRefresh() throws Exception {
        WallpaperPageActivity page = open(WallpaperPageActivity.class, null);
        page.findViewById(R.id.dynwallpaper).performClick();
        WallpaperForDynFragment tab = tab(page, WallpaperForDynFragment.class);
        pagesAgainAfterAFailedPageOrRefresh(tabView(page, WallpaperForDynFragment.class, R.id.ordinay_recycle_view),
                tabView(page, WallpaperForDynFragment.class, R.id.swipresh), () -> !tab.isBottomResh() && tab.getIndexPage() == 1);
    }

    /** Refresh and page 2 fail while the first page shows; once the server is back, page 2 loads. */
    private void pagesAgainAfterAFailedPageOrRefresh(RecyclerView grid, SwipeRefreshLayout swipe,
                                                     BooleanSupplier pagingFree) throws Exception {
        waitFor(() -> grid.getAdapter().getItemCount() == 23 + 1);
        // With the server stopped, the refresh fails. The wait shows that the failure still stops
        // the spinner.
        server.stop();
        pullDown(swipe);
        waitFor(() -> !swipe.isRefreshing());
        grid.scrollToPosition(23);
        // Laying out the last row asks for page 2, which fails too. pagingFree then waits until
        // the tab has reset its paging state after that failure.
        waitFor(() -> grid.findViewHolderForAdapterPosition(23) != null); // asks for page 2
        waitFor(pagingFree);

        serve();
        // Scrolling away and back lays the last row out again. With the server back, page 2 must
        // now arrive.
        grid.scrollToPosition(0);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.scrollToPosition(23);
        waitFor(() -> grid.getAdapter().getItemCount() == 25 + 1);
    }

    @Test
    public void staticListKeepsItsPagesWhenItsViewComesBack() throws Exception {
        WallpaperPageActivity page = open(WallpaperPageActivity.class, null);
        WallpaperOrdinaryFragemnt tab = tab(page, WallpaperOrdinaryFragemnt.class);
        RecyclerView grid = tabView(page, WallpaperOrdinaryFragemnt.class, R.id.ordinay_recycle_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 23 + 1);
        grid.scrollToPosition(23);
        waitFor(() -> grid.getAdapter().getItemCount() == 25 + 1);
        ViewPager pager = page.findViewById(R.id.mainwallpaerpager);
        // The pager keeps only the current page and its neighbours. At page 2 the picture tab, two
        // pages away, loses its view, but the fragment and its adapter data stay.
        pager.setCurrentItem(1); // one page at a time, as a swipe goes
        pager.setCurrentItem(2);
        assertNull("the static page's view is dropped two pages away", tab.getView());
        pager.setCurrentItem(1);
        assertNotNull(tab.getView());
        // After the view returns, any reload it starts is given time to finish. The count must
        // still be 25 + 1, so the second page is not replaced by a fresh first page.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25 + 1, grid.getAdapter().getItemCount());
    }

    @Test
    public void staticPageAnsweredWhileItsViewIsAwayShowsOnReturn() throws Exception {
        // The latch holds every answer of this slow server until the test releases it.
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            byte[] body = "{\"data\":{\"total\":2,\"dataList\":[{\"id\":7,\"image_small\":\"a\"},{\"id\":8,\"image_small\":\"b\"}]}}".getBytes();
            try {
                answer.await();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException e) {
                // Restores the interrupt flag on the handler thread. The exchange is still closed
                // below.
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        slow.start();
        // Points the app's requests at the slow server.
        UtilsKt.setREQUESTURLS("http://127.0.0.1:" + slow.getAddress().getPort() + "/");
        try {
            WallpaperPageActivity page = open(WallpaperPageActivity.class, null);
            WallpaperOrdinaryFragemnt tab = tab(page, WallpaperOrdinaryFragemnt.class);
            RecyclerView grid = tabView(page, WallpaperOrdinaryFragemnt.class, R.id.ordinay_recycle_view);
            ViewPager pager = page.findViewById(R.id.mainwallpaerpager);
            // Waits for layout so that setCurrentItem really changes pages and the picture tab's
            // view is dropped.
            waitFor(() -> pager.getWidth() > 0);
            pager.setCurrentItem(1);
            pager.setCurrentItem(2);
            assertNull(tab.getView());
            // The answer arrives while the tab has no view, and the grid must still come to hold
            // the 2 wallpapers.
            answer.countDown();
            waitFor(() -> grid.getAdapter().getItemCount() == 2 + 1);
            pager.setCurrentItem(1);
            pager.setCurrentItem(0);
            waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
            // After the return to page 0, the grid still shows the answer that came while the tab
            // was away.
            assertEquals(2 + 1, grid.getAdapter().getItemCount());
        } finally {
            // Counting down again in finally releases a handler still blocked if an assertion
            // failed before the release above.
            answer.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void videoListAnswerAfterThePageClosedIsDropped() throws Exception {
        // Built with a controller so the test can pause, stop and destroy the activity itself.
        ActivityController<WallpaperPageActivity> screen = Robolectric.buildActivity(WallpaperPageActivity.class).setup();
        RecyclerView grid = tabView(screen.get(), WallpaperForDynFragment.class, R.id.ordinay_recycle_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 23 + 1);
        // A refresh started just before destroy answers after the screen is gone. The test passes
        // if handling that late answer on the main looper throws nothing.
        pullDown(tabView(screen.get(), WallpaperForDynFragment.class, R.id.swipresh));
        screen.pause().stop().destroy();
        Thread.sleep(300); // the answer comes on the main looper after the page is gone
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void colourTabLeftBeforeItsSwatchesAreBuiltShowsThemOnReturn() throws Exception {
        // The colour page's worker waits until the page has been left.
        CountDownLatch leave = new CountDownLatch(1);
        WallpaperPageActivity page = open(WallpaperPageActivity.class, null);
        // Whenever the colour fragment is created, its private executorService field is swapped
        // for a single-thread executor whose first task blocks on the latch. Any work the fragment
        // submits after that cannot run until the test releases the latch.
        page.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager manager, Fragment fragment, Bundle state) {
                if (fragment instanceof MorColorWallpaperFragment) {
                    ExecutorService held = Executors.newSingleThreadExecutor();
                    held.execute(() -> {
                        try {
                            leave.await();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    });
                    try {
                        Field executor = MorColorWallpaperFragment.class.getDeclaredField("executorService");
                        executor.setAccessible(true);
                        executor.set(fragment, held);
                    } catch (ReflectiveOperationException e) {
                        // If the field is missing, the test fails instead of running with the
                        // fragment's own executor.
                        throw new AssertionError(e);
                    }
                }
            }
        }, false);
        ViewPager pager = page.findViewById(R.id.mainwallpaerpager);
        waitFor(() -> pager.getWidth() > 0);
        // Showing page 1 creates the colour tab as a neighbour. Its placeholder is taken from that
        // first view.
        pager.setCurrentItem(1);
        MorColorWallpaperFragment colour = tab(page, MorColorWallpaperFragment.class);
        TextView placeholder = colour.requireView().findViewById(R.id.default_text);
        // Back on page 0, the colour tab is two pages away and loses its view before any swatch
        // has been built.
        pager.setCurrentItem(0);
        assertNull(colour.getView());
        // Releasing the latch lets the swatches be built while the fragment has no view. The sleep
        // and the idle deliver that result to the main thread.
        leave.countDown();
        Thread.sleep(300); // the swatches are built on the worker thread
        shadowOf(Looper.getMainLooper()).idle();

        // On return, the new view must show all 41 rows, and the placeholder taken from the
        // dropped view must have been hidden as well.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        RecyclerView grid = tabView(page, MorColorWallpaperFragment.class, R.id.color_ful_recycle);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals(41, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, placeholder.getVisibility());
    }
}

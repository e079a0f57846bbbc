/*
 * Drives the settings screen under Robolectric. It waits for the menu list to fill, checks the six
 * row labels in order, then clicks each row and inspects the intent the activity started for it.
 * The click helper performs an item click, drains the main looper and takes the next started
 * intent, so each assertion sees only what that one click launched. The storage row comes last
 * because its flow has two steps: the click starts a permission request, and answerStorageRequest
 * delivers the answer to the activity's first fragment before the test looks for the wallpaper
 * page.
 */
package com.zenreno.zal.picturesedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.cropscreen.MenuItem;
import com.zenreno.zal.picturesedit.wallpaper.WallpaperPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void sixRowsOpenTheirPagesAndTheWallpaperRowAsksForStorageFirst() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.listview);
        // Polls until the adapter has rows, up to 100 times with a 20 ms sleep and a looper drain
        // each time, so about two seconds in all. The label check runs either way, on whatever
        // count was reached.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String[] texts = new String[list.getAdapter().getCount()];
        // Each label is read from the MenuItem's text field, so the comparison is on adapter data,
        // not on rendered views.
        for (int i = 0; i < texts.length; i++) texts[i] = ((MenuItem) list.getAdapter().getItem(i)).text;
        assertArrayEquals(new String[]{"我的图片", "分享给我的好友", "隐私条款", "反馈(feedback@mail.example)", "我的壁纸", "视频信息"}, texts);

        assertEquals(PhotoListActivity.class.getName(), click(settings, list, 0).getComponent().getClassName());
        // The share row starts a chooser. The real send intent sits inside it as EXTRA_INTENT, and
        // its text is built from the package name.
        Intent share = click(settings, list, 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("下载地址: https://app.mi.com/details?id=" + settings.getPackageName(), text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(YstkActivity.class.getName(), click(settings, list, 2).getComponent().getClassName());
        // The feedback row also wraps its mail intent in a chooser. That intent's data is a mailto
        // address, and its copy list holds exactly one address.
        Intent mail = click(settings, list, 3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals(BaiduVideoMsg.class.getName(), click(settings, list, 5).getComponent().getClassName());

        // wallpapers: asks for storage first; a denial opens nothing, a grant opens the page
        Intent ask = click(settings, list, 4);
        // Robolectric records the permission request as a started activity with the
        // request-permissions action, which is why click returns it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // A denial must start nothing and leave a dialog showing. The second click then makes a
        // fresh request, so that the grant answers a new one.
        answerStorageRequest(settings, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        click(settings, list, 4);
        answerStorageRequest(settings, PackageManager.PERMISSION_GRANTED);
        assertEquals(WallpaperPageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the row view with getView and passes the position as both position and id. The idle
     * runs the posted click work before the next started intent is taken from the shadow's queue.
     */
    private static Intent click(SettingActivity settings, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The system's answer to the storage request the row made. */
    private static void answerStorageRequest(SettingActivity settings, int result) {
        // The permission request is expected to be the first fragment of the platform fragment
        // manager. With no fragments, get(0) throws IndexOutOfBoundsException.
        Fragment request = settings.getFragmentManager().getFragments().get(0);
        request.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Checks two simple screens: YstkActivity shows the privacy terms string and finishes on its back
 * button, and the video page loads one of four fixed pages in a WebView with JavaScript enabled,
 * loads one of them again on refresh, and finishes on exit.
 */
package com.zenreno.zal.picturesedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void privacyPageShowsTheTermsAndBackFinishes() {
        YstkActivity page = Robolectric.buildActivity(YstkActivity.class).setup().get();
        TextView terms = page.findViewById(R.id.tvPrivacy);
        assertEquals(page.getString(R.string.privacy_terms), terms.getText().toString());
        page.findViewById(R.id.iv_privacy_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void videoPageLoadsOneOfItsPagesRefreshLoadsAgainExitFinishes() {
        // The page may be any of these four, so the test accepts whichever was loaded instead of
        // expecting one.
        List<String> pages = Arrays.asList("https://cpu.baidu.com/1085/your_app_id?scid=77203",
                "https://cpu.baidu.com/1021/your_app_id?scid=77205", "https://cpu.baidu.com/1001/your_app_id?scid=77204",
                "https://cpu.baidu.com/1033/your_app_id?scid=77206");
        BaiduVideoMsg page = Robolectric.buildActivity(BaiduVideoMsg.class).setup().get();
        WebView web = page.findViewById(R.id.webviews);
        assertTrue(pages.contains(shadowOf(web).getLastLoadedUrl()));
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Loading a blank page first makes the refresh visible: after the click, the last loaded
        // URL must again be one of the four.
        web.loadUrl("about:blank");
        page.findViewById(R.id.web_backs).performClick();
        assertTrue(pages.contains(shadowOf(web).getLastLoadedUrl()));

        page.findViewById(R.id.exitbtn).performClick();
        assertTrue(page.isFinishing());
    }
}

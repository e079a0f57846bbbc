/*
 * Checks the splash timing with Robolectric's paused main looper. The application must be
 * MyApplication and must be what AppContext returns. After 1400 ms the splash must show its text
 * yet have started nothing, and 1200 ms later it must have started HomeActivity and be finishing.
 * The second test leaves the splash early, once by back and once by recreate, and requires the
 * recreated instance to start home exactly once.
 */
package com.zenreno.zal.picturesedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.zenreno.zal.picturesedit.applications.AppContext;
import com.zenreno.zal.picturesedit.applications.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void splashFadesInThenOpensHomeAndFinishes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // AppContext must return the very application object Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Looper time advances in fixed steps, so the tests only pin the delay to somewhere
        // between 1400 and 2600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.showtext).getVisibility());
        assertNull("home opens only after the delay", shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building HomeActivity from the started intent checks that home can set up with the
        // extras the splash passed.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    @Test
    public void backOrRotationDuringTheDelayOpensHomeOnce() {
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        // Back is pressed inside the delay, and the instance is then torn down fully. Nothing is
        // asserted about it beyond running without failing.
        left.get().onBackPressed();
        left.pause().stop().destroy();

        ActivityController<WelcomeActivity> rotated = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        WelcomeActivity shown = rotated.get();
        assertEquals(HomeActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        // A second poll must come back empty, so exactly one home start is recorded after the
        // recreate.
        assertNull(shadowOf(shown).getNextStartedActivity());
    }
}

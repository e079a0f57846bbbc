/*
 * Drives HomeActivity under Robolectric through its entry points: the picker button's camera
 * permission request and its two outcomes, the capture control's chain of projection consent,
 * overlay permission and service start and stop, the settings button, and the capture control's
 * state when the service is already running. Each test builds a fresh activity with setup(),
 * clicks views, and reads back started activities, services and results from Robolectric shadows.
 * The last test checks PermissionRequester, which asks through fragments added to the activity's
 * fragment manager, one per request, each reporting to its own callback method.
 */
package com.zenreno.zal.picturesedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.zenreno.zal.picturesedit.util.MediaProjectionHolder;
import com.zenreno.zal.picturesedit.util.PermissionCallback;
import com.zenreno.zal.picturesedit.util.PermissionRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Started and stopped services are recorded on the application's shadow, so the capture tests
     * read them here, and the update broadcast is also sent through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickerEntryAsksForTheCameraThenOpensThePickerOrTheAppSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.open_camera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The request code 0 is the one the later onRequestPermissionsResult calls pass back; a
        // grant and then a denial are fed to this same request in turn.
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // A granted result must lead straight to the picker intent, with the camera shown, select
        // mode 1 and a maximum of one picture.
        home.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals("com.screen.picture.edits.action.photoactions", picker.getAction());
        assertTrue(picker.getBooleanExtra("is_show_camera", false));
        assertEquals(1, picker.getIntExtra("select_mode", 0));
        assertEquals(1, picker.getIntExtra("max_num", 0));

        // A denial on the same request code opens the app's details page instead, addressed by a
        // package: URI built from the application's package name.
        home.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void captureEntryTakesConsentAndOverlayPermissionThenStartsAndStopsTheService() {
        // Overlay drawing is reported as not allowed before the activity is built, so after
        // consent the flow must stop at the overlay settings screen.
        ShadowSettings.setCanDrawOverlays(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView capture = home.findViewById(R.id.screen_status);
        assertFalse(capture.isSelected());

        capture.performClick();
        ShadowActivity.IntentForResult consent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(HomeActivityKt.REQUEST_MEDIA_PROJECTION, consent.requestCode);
        Intent granted = new Intent();
        // Delivering RESULT_OK with a fresh intent must store both values in
        // MediaProjectionHolder; assertSame proves the very same intent object is kept.
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_OK, granted);
        assertEquals(Activity.RESULT_OK, MediaProjectionHolder.getResultCode());
        assertSame(granted, MediaProjectionHolder.getProjectionIntent());

        // With consent stored but no overlay permission, the next request goes to the overlay
        // settings with request code 110, no service starts yet, and the control stays unselected.
        ShadowActivity.IntentForResult overlay = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(110, overlay.requestCode);
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(capture.isSelected());

        // Permission is switched on before the settings result arrives, and that result is
        // RESULT_CANCELED, so the service start must come from the activity rechecking the overlay
        // state rather than from the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ServiceForScreenCapture.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(capture.isSelected());
        assertEquals(home.getString(R.string.capture_off), capture.getText().toString());

        // A second click stops the service, but the control returns to its off state only after
        // the update broadcast is delivered and the main looper runs its receiver.
        capture.performClick();
        assertEquals(ServiceForScreenCapture.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        app.sendBroadcast(new Intent("com.update.bottom.view"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(capture.isSelected());
        assertEquals(home.getString(R.string.capture_on), capture.getText().toString());
    }

    @Test
    public void settingsEntryOpensTheSettingsList() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void captureControlShowsARunningService() {
        // A RunningServiceInfo naming ServiceForScreenCapture is registered with the shadow
        // ActivityManager before the activity is built, so the control must already be selected at
        // creation.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ServiceForScreenCapture.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.findViewById(R.id.screen_status).isSelected());
    }

    @Test
    public void cameraThenStorageRequestedTogetherEachReportTheirResult() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        PermissionRequester requester = new PermissionRequester(home);
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onCameraResult(boolean granted) {
                results.add("camera " + granted);
            }

            @Override
            public void onStorageResult(boolean granted) {
                results.add("storage " + granted);
            }
        };
        // Both requests are issued before the looper runs; idling then commits the two fragment
        // transactions, so both fragments exist together.
        requester.requestCameraPermission(callback);
        requester.requestStoragePermission(callback);
        shadowOf(Looper.getMainLooper()).idle();

        List<android.app.Fragment> asking = home.getFragmentManager().getFragments();
        assertEquals(2, asking.size());
        // Both fragments get request code 42; each must report only to its own callback method, so
        // the list reads camera first, then storage.
        asking.get(0).onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        asking.get(1).onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("camera true", "storage true"), results);
    }
}

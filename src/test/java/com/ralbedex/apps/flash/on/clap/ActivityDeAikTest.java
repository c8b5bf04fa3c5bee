/*
 * Robolectric tests of the main screen, ActivityDeAik. They check that the launcher resolves to it
 * with its tiles visible, that tiles request permissions or open their screens, that the
 * notification tile depends on the accessibility service being enabled, and that the privacy
 * dialog loads and closes. The helpers start the activity, click a view and run queued main-looper
 * work, and name the next app screen started.
 */
package com.ralbedex.apps.flash.on.clap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ralbedex.apps.flash.on.clap.flasherDenotifications.ListVonDeApps;
import com.ralbedex.apps.flash.on.clap.newDebuilt.BatteryDeLow;
import com.ralbedex.apps.flash.on.clap.newDebuilt.CallonDeFlasher;
import com.ralbedex.apps.flash.on.clap.newDebuilt.ClapOnDeFlasher;
import com.ralbedex.apps.flash.on.clap.newDebuilt.SMSonDeFlasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityDeAikTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives the activity through create, start and resume, so its views are ready.
     */
    ActivityDeAik start() {
        return Robolectric.buildActivity(ActivityDeAik.class).setup().get();
    }

    void click(ActivityDeAik activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the class of the next started app screen, or null when none started.
     */
    Class<?> nextStarted(ActivityDeAik activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Permission requests start the system's dialog, which is not one of the app's screens.
        while (next != null && next.getComponent() == null)
            next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void launcherStartsMainScreenWithItsTiles() throws Exception {
        // Queries the package manager the way a launcher does.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(ActivityDeAik.class.getName(),
                app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        ActivityDeAik activity = start();
        // The six tiles and the privacy button.
        for (int id : new int[]{R.id.app1, R.id.app2, R.id.app3, R.id.app4, R.id.app5, R.id.app6, R.id.privacyP})
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }

    @Test
    public void tilesAskForPermissionsThenOpenTheirScreens() throws Exception {
        ActivityDeAik activity = start();
        click(activity, R.id.app1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With no permission granted yet, the first tile asks for contacts, camera and phone state
        // under request code 0 instead of opening its screen.
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // The clap tile asks under request code 2 and opens nothing while the permission is
        // missing.
        click(activity, R.id.app4);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(nextStarted(activity));

        // The battery tile needs no permission and opens directly.
        click(activity, R.id.app5);
        assertEquals(BatteryDeLow.class, nextStarted(activity));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // The ad loaded at start is shown first; the call screen opens once it is closed. Until a
        // new ad has loaded, the SMS tile opens its screen at once.
        activity.findViewById(R.id.app1).performClick();
        // performClick without idling leaves queued work pending, so the call screen has not
        // started yet.
        assertNull(nextStarted(activity));
        activity.findViewById(R.id.app2).performClick();
        assertEquals(SMSonDeFlasher.class, nextStarted(activity));
        // Only once the looper is idled does the call screen start, after the SMS screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallonDeFlasher.class, nextStarted(activity));

        // With microphone access granted, the clap tile opens its screen.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(activity, R.id.app4);
        assertEquals(ClapOnDeFlasher.class, nextStarted(activity));
    }

    @Test
    public void notificationTileGuidesToAccessibilityUntilTheServiceIsOn() throws Exception {
        ActivityDeAik activity = start();
        click(activity, R.id.app3);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(nextStarted(activity));

        // Enables accessibility and lists the app's service after another entry, separated by a
        // colon, so the lookup must find it among several.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/other.Service:com.ralbedex.apps.flash.on.clap/"
                        + "com.ralbedex.apps.flash.on.clap.flasherDenotifications.ServiceDeNotificationAccess");
        // The same tile now opens the app list instead of the guide dialog.
        click(activity, R.id.app3);
        assertEquals(ListVonDeApps.class, nextStarted(activity));
    }

    @Test
    public void privacyDialogShowsThePolicyAndCloses() throws Exception {
        ActivityDeAik activity = start();
        click(activity, R.id.privacyP);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView privacyData = (TextView) dialog.findViewById(R.id.privacyData);
        // Polls up to 100 × 50 ms = 5 s for the policy text, idling the looper each time so posted
        // updates land.
        for (int i = 0; i < 100 && privacyData.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(privacyData.getText().toString().contains("Privacy Policy"));
        assertTrue(privacyData.getText().toString().contains("Microphone"));

        // The dialog's button closes it.
        dialog.findViewById(R.id.privacyButton).performClick();
        assertFalse(dialog.isShowing());
    }
}

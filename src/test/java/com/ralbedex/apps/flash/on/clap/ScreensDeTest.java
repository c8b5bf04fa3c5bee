/*
 * Tests that each settings screen shows its stored values and writes changes to the
 * "FlashonCallSMS" file, or, for EditPreferences, to the system ringtone defaults. For the call
 * screen, it also checks that a flasher acts on the change.
 */
package com.ralbedex.apps.flash.on.clap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ralbedex.apps.flash.on.clap.flasherDenotifications.ListVonDeApps;
import com.ralbedex.apps.flash.on.clap.newDebuilt.BatteryDeLow;
import com.ralbedex.apps.flash.on.clap.newDebuilt.CallonDeFlasher;
import com.ralbedex.apps.flash.on.clap.newDebuilt.SMSonDeFlasher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screens that set what the flashers do. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorchDeShadow.class)
public class ScreensDeTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same file that SwitchDeScreen and the flashers use.
     */
    final SharedPreferences prefs = app.getSharedPreferences("FlashonCallSMS", Context.MODE_PRIVATE);

    @Test
    public void appListShowsInstalledAppsAndStoresTheTickedOne() {
        // One user app labelled Chat and one app flagged FLAG_SYSTEM; the list must show only the
        // first.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(chat);
        shadowOf(app.getPackageManager()).installPackage(system);

        ListVonDeApps activity = Robolectric.buildActivity(ListVonDeApps.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.appList);
        View chatRow = null;
        // getView builds each row directly, so every entry is checked without scrolling.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String packageName = ((TextView) row.findViewById(R.id.PackageName)).getText().toString();
            assertFalse(packageName.equals(system.packageName));
            if (packageName.equals(chat.packageName))
                chatRow = row;
        }
        // The row shows the app's label, and ticking its box stores true under the package name.
        assertEquals("Chat", ((TextView) chatRow.findViewById(R.id.App_Name)).getText().toString());
        ((CheckBox) chatRow.findViewById(R.id.AppCheckBox)).performClick();
        assertTrue(prefs.getBoolean(chat.packageName, false));
    }

    @Test
    public void preferencesSetTheChosenRingtoneAsTheSystemDefaultAndKeepTheOthers() {
        // The alarm default is set beforehand, so the test can see that it survives.
        Uri chosen = Uri.parse("content://media/internal/audio/media/7");
        Uri alarm = Uri.parse("content://media/internal/audio/media/9");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM, alarm);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ringtone", chosen.toString()).commit();
        // The activity runs up to pause; by then the ringtone default must be the chosen one, with
        // the alarm default untouched.
        Robolectric.buildActivity(EditPreferences.class).setup().pause();
        assertEquals(chosen, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(alarm, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void callScreenStoresWhatTheReceiverReads() throws Exception {
        Activity activity = Robolectric.buildActivity(CallonDeFlasher.class).setup().get();
        Switch flashSwitch = (Switch) activity.findViewById(R.id.flashSwitch);
        SeekBar blinkSpeedBar = (SeekBar) activity.findViewById(R.id.blinkSpeedBar);
        // Defaults: the switch is on and the label shows 300 ms.
        assertTrue(flashSwitch.isChecked());
        assertEquals("Blink speed: 300 ms", ((TextView) activity.findViewById(R.id.blinkSpeedText)).getText().toString());

        // Progress 100 plus the 50 ms minimum stores 150.
        blinkSpeedBar.setProgress(100);
        assertEquals(150, prefs.getInt("blinkSpeed", 300));
        flashSwitch.performClick();
        assertFalse(prefs.getBoolean("flashAlertCaller", true));

        // With the flag off and the battery at 80%, a ring leaves the torch dark, which shows that
        // the receiver reads flashAlertCaller.
        FlasherDeTest.battery(app, 80);
        FlasherDeTest.ring(app);
        FlasherDeTest.assertDark();
    }

    @Test
    public void smsAndBatteryScreensStoreTheirFlags() {
        Switch sms = (Switch) Robolectric.buildActivity(SMSonDeFlasher.class).setup().get().findViewById(R.id.flashSwitch);
        // SMS starts off and low battery starts on, and each click stores the flipped value.
        assertFalse(sms.isChecked());
        sms.performClick();
        assertTrue(prefs.getBoolean("flashAlertSMS", false));

        Switch battery = (Switch) Robolectric.buildActivity(BatteryDeLow.class).setup().get().findViewById(R.id.flashSwitch);
        assertTrue(battery.isChecked());
        battery.performClick();
        assertFalse(prefs.getBoolean("lowBattery", true));
    }
}

/*
 * Tests the receivers and the notification service that blink the torch, along with the boot and
 * alarm receivers that start FlasherDeCaller. TorchDeShadow events serve as the torch's record.
 * setUp resets that shadow, stores a 5 ms blink speed and reports 80% battery. ring broadcasts a
 * ringing call and idles the looper, notify hands the service an accessibility event, and
 * assertDark checks that nothing happened.
 */
package com.ralbedex.apps.flash.on.clap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import com.ralbedex.apps.flash.on.clap.flasherDenotifications.ServiceDeNotificationAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephony;

/** The receivers and services that blink the torch or keep FlasherDeCaller running. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorchDeShadow.class)
public class FlasherDeTest {
    final Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs;

    @Before
    public void setUp() {
        TorchDeShadow.events.clear();
        // failing is static, so it is cleared to keep a failure from one test out of the next.
        TorchDeShadow.failing = null;
        prefs = app.getSharedPreferences("FlashonCallSMS", Context.MODE_PRIVATE);
        // Short blinks keep the call flasher's 40 toggles quick.
        prefs.edit().putInt("blinkSpeed", 5).commit();
        // 80 of 100 keeps each test above the 20% low-battery cutoff unless it lowers the level.
        battery(app, 80);
    }

    static void battery(Context context, int level) {
        // The broadcast is sticky, so its last level and scale stay readable by code that asks
        // later; the level over the scale gives the percentage.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** Sends a ringing call to the app, as the system does. */
    static void ring(Context context) {
        // Clearing first means the events counted belong to this ring alone.
        TorchDeShadow.events.clear();
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
        // Idling delivers the broadcast to the registered receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A flasher decides at once: a torch left dark this long was never asked for. */
    static void assertDark() throws InterruptedException {
        // 300 ms is ample for a flasher that acts at once.
        Thread.sleep(300);
        assertEquals("[]", TorchDeShadow.events.toString());
    }

    @Test
    public void ringingCallBlinksTheTorchUnlessTheBatteryIsLow() throws Exception {
        // lowBattery is on by default: under 20% the torch stays dark.
        battery(app, 10);
        ring(app);
        assertDark();

        battery(app, 80);
        ring(app);
        // The release marks the end of the blinking, so the events are complete once it arrives.
        assertTrue(TorchDeShadow.awaitReleases(1));
        // 40 toggles from torch to off, then the camera is released.
        assertEquals(41, TorchDeShadow.events.size());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, TorchDeShadow.events.get(0));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, TorchDeShadow.events.get(39));
    }

    void notify(ServiceDeNotificationAccess service, String packageName) {
        TorchDeShadow.events.clear();
        // The event carries only the package name, which is what the service decides by.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void notificationServiceBlinksForTickedAppsAndTheSmsApp() throws Exception {
        // Naming a default SMS package lets the service tell the SMS app apart from ticked apps.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // A ticked app is stored as a true boolean under its package name, in the same file.
        prefs.edit().putBoolean("com.example.chat", true).commit();
        ServiceDeNotificationAccess service = Robolectric.setupService(ServiceDeNotificationAccess.class);

        notify(service, "com.example.chat");
        assertTrue(TorchDeShadow.awaitReleases(1));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, TorchDeShadow.events.get(0));
        notify(service, "com.example.other");
        assertDark();
        // The SMS app does not blink while flashAlertSMS is off, since it is off by default.
        notify(service, "com.example.sms");
        assertDark();

        prefs.edit().putBoolean("flashAlertSMS", true).commit();
        // With flashAlertSMS on, the same SMS notification blinks.
        notify(service, "com.example.sms");
        assertTrue(TorchDeShadow.awaitReleases(1));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, TorchDeShadow.events.get(0));
    }

    @Test
    public void aTorchThatFailsIsReleasedAndTheNextBlinkStartsLit() throws Exception {
        // With OFF failing, each blink fails after lighting the torch. The test checks that the
        // camera is still released, and that a later blink, with OFF working again, still begins
        // by setting TORCH.
        TorchDeShadow.failing = Camera.Parameters.FLASH_MODE_OFF;
        ring(app);
        assertTrue(TorchDeShadow.awaitReleases(1));

        prefs.edit().putBoolean("com.example.chat", true).commit();
        ServiceDeNotificationAccess service = Robolectric.setupService(ServiceDeNotificationAccess.class);
        notify(service, "com.example.chat");
        assertTrue(TorchDeShadow.awaitReleases(1));
        TorchDeShadow.failing = null;
        notify(service, "com.example.chat");
        assertTrue(TorchDeShadow.awaitReleases(1));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, TorchDeShadow.events.get(0));
    }

    @Test
    public void bootStartsTheServiceAndTheAlarmRestartsItWhileTheCountAllows() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Boot completion starts FlasherDeCaller.
        assertEquals(FlasherDeCaller.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The count is a static field. At 100 the alarm still restarts the service and raises the
        // count to 101; at 101 the next alarm starts nothing.
        CallOnDeReceive.countRepeatSpeakingName = 100;
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FlasherDeCaller.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(101, CallOnDeReceive.countRepeatSpeakingName);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}

/*
 * Reacts to phone-state broadcasts. On ringing with a number, and if the battery check passes, a
 * background thread opens the camera, blinks the torch a fixed number of times at the speed stored
 * in preferences, then releases the camera. The camera, its parameters, the wake lock and the
 * torch state are static, so every receiver instance and blink thread shares them.
 */
package com.ralbedex.apps.flash.on.clap;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.util.prefs.Preferences;

public class CallOnDeReceive extends BroadcastReceiver {

    /**
     * Reset to 1 on every phone-state broadcast. AlarmReceiver reads and increments it to cap
     * restarts.
     */
    static int countRepeatSpeakingName = 1;
    static String incomingNumber;
    static boolean crpt = true;
    private static boolean isInit;
    private static Camera mCamera;
    private static Camera.Parameters mParams;
    private static Preferences mPreferences;
    private static PowerManager.WakeLock mWakeLock;
    /**
     * Lets toggleFlashLight know which mode to set next. It is reset to false when the camera is
     * released.
     */
    private static boolean isFlashOn;
    int delay = 100;
    boolean flag = true;
    boolean on, oneTime = true;
    Runnable r;
    private SharedPreferences sharedPref;
    Intent service_intent;
    AudioManager am;
    Handler handler;
    Context ctx;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPref = context.getSharedPreferences("FlashonCallSMS", Context.MODE_PRIVATE);
        service_intent = new Intent(context, FlasherDeCaller.class);
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ctx = context;
        countRepeatSpeakingName = 1;
        // Only the ringing state starts flashing. Idle and off-hook broadcasts only reset the
        // counter.
        if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)) {

            incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Only a number equal to the empty string is skipped; a null number still leads to
            // flashing.
            if (!"".equals(incomingNumber)) {
                startFlash();
            }

        }
    }

    @SuppressLint("NewApi")
    private void initializeCamera() {
        // The wake lock is created only on first use and then kept in the static field.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotifFlashlight:123");
        }
        mCamera = Camera.open();
        try {
            // Below ICE_CREAM_SANDWICH, a null preview display is set in place of a texture.
            // Either way the preview is started, since the torch mode is applied to a camera with
            // a running preview.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mCamera.setPreviewDisplay(null);
            } else {
                mCamera.setPreviewTexture(new SurfaceTexture(0));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
    }

    private void startFlash() {
        try {
            if (CheckBatteryStatus()) {
                // oneTime limits each receiver instance to launching at most one blink thread.
                if (oneTime) {
                    oneTime = false;
                    Log.e("got Broadcast", "Yes");
                    try {
                        // The flashAlertCaller option, default on, must be set for the thread to
                        // start.
                        if (sharedPref.getBoolean("flashAlertCaller", true)) {
                            new FlashThread().start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopCamera() {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                isFlashOn = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleFlashLight() {
        System.err.println("#toggleFlashLight()");
        // Flips between torch and off based on isFlashOn, and does nothing while no camera is
        // open.
        if (mCamera != null) {
            mParams = mCamera.getParameters();
            mParams.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_OFF
                    : Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(mParams);
            isFlashOn = !isFlashOn;
        }
    }


    public float getBatteryLevel() {
        // Reads the sticky battery broadcast without registering a real receiver. For example,
        // level 45 on scale 100 gives 45.0. If either extra is missing, it returns 50, which
        // passes the 20 percent check.
        Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level == -1 || scale == -1) {
            return 50.0f;
        }

        return ((float) level / scale) * 100.0f;
    }

    private boolean CheckBatteryStatus() {
        // Flashing is blocked only when the lowBattery option, default on, is set and the level is
        // below 20. With the option off, any level passes.
        return !(sharedPref.getBoolean("lowBattery", true) && getBatteryLevel() < 20);
    }

    private class FlashThread extends Thread {

        /**
         * With times 20, the loop makes 40 toggles, 20 on and 20 off, ending with the torch off.
         * Skipping the sleep after the last toggle leaves 39 sleeps, about 11.7 seconds at the
         * default 300 ms.
         */
        int times = 20, delay = sharedPref.getInt("blinkSpeed", 300);

        public FlashThread() {
        }

        @Override
        public void run() {
            boolean opened = false;
            try {
                initializeCamera();
                opened = true;

                for (int i = times * 2; i > 0; i--) {
                    if (flag) {
                        toggleFlashLight();
                        if (i != 1)
                            sleep(delay);
                    }
                }
                // Releasing the camera after the loop frees it for other apps and clears
                // isFlashOn.
                stopCamera();
            } catch (Exception e) {
                e.printStackTrace();
                // A camera this thread opened is released even when setting the torch fails.
                if (opened)
                    stopCamera();
            }
        }
    }

}

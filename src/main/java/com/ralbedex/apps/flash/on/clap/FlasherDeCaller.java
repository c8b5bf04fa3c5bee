/*
 * Long-running service that AlarmReceiver stops and starts again. Each start command only logs and
 * returns START_STICKY. onCreate registers a receiver for the speakCallerName action whose handler
 * does nothing. onDestroy releases the static camera if one is held, unregisters that receiver and
 * starts the service again.
 */
package com.ralbedex.apps.flash.on.clap;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.util.prefs.Preferences;

public class FlasherDeCaller extends Service {
    private static boolean isInit;
    private static Camera mCamera;
    private static Camera.Parameters mParams;
    private static Preferences mPreferences;
    private static PowerManager.WakeLock mWakeLock;
    private static boolean isFlashOn;
    static boolean crpt = true;
    int delay = 100;
    boolean flag = true;
    boolean on, oneTime = true;
    Runnable r;
    private SharedPreferences sharedPref;
    Handler handler;

    @Override
    public void onCreate() {
        sharedPref = getSharedPreferences("FlashonCallSMS", Context.MODE_PRIVATE);
        // Registered here and unregistered in onDestroy. The unregister is wrapped because it
        // throws if the receiver is not registered.
        registerReceiver(flashOnCall, new IntentFilter("speakCallerName"));

    }

    private final BroadcastReceiver flashOnCall = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    @Override
    public void onDestroy() {
        try {
            flag = false;
            try {
                if (mCamera != null) mCamera.release();
            } catch (Exception se) {
                se.printStackTrace();
            }
            try {
                unregisterReceiver(flashOnCall);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroy();
            // Starting itself from onDestroy means every stop, including AlarmReceiver's
            // stopService, is followed by a new instance.
            startService(new Intent(this,FlasherDeCaller.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.e("Ser Caller from Onstart", "OnStart");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

/*
 * Flashes the camera torch when a notification comes from an app the user enabled in the shared
 * preference file, or from the default SMS app when the SMS alert key is on. onAccessibilityEvent
 * checks the key and a battery guard, then starts a FlashThread. The thread opens the camera,
 * toggles torch mode a fixed number of times with pauses, then stops and releases it. The camera,
 * its parameters and the on/off state are static, so every thread and instance shares them.
 */
package com.ralbedex.apps.flash.on.clap.flasherDenotifications;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import java.io.IOException;
import java.util.prefs.Preferences;

public class ServiceDeNotificationAccess extends AccessibilityService {


    private PowerManager.WakeLock mWakeLock;

    /**
     * Tracks whether torch mode is currently set. stopCamera resets it to false, so each flash
     * sequence begins by turning the torch on.
     */
    private static boolean isFlashOn=false;
    /**
     * Null whenever no flash sequence holds the camera.
     */
    private static Camera mCamera;

    private static Camera.Parameters mParams;

    private static Preferences mPreferences;
    private static boolean isInit = false;

    ActivityManager activityManager;
    boolean isLocked = false;
    int delay = 100 ;
    /**
     * While false, the flash loop still counts down but toggles nothing.
     */
    boolean flag = true;
    SharedPreferences.Editor editor;
    boolean on;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor prefEditor;




    /**
     * Reads ENABLED_ACCESSIBILITY_SERVICES as a colon-separated list of component names. Returns
     * true only on a case-insensitive match with this service's component. A missing
     * ACCESSIBILITY_ENABLED setting leaves the value at 0, which gives false. Any exception also
     * gives false.
     */
    public static boolean isAccessibilitySettingsOn(Context mContext) {
        // Starts at 0 so that a missing setting is treated as disabled.
        int accessibilityEnabled = 0;
        try {
            try {
                accessibilityEnabled = Settings.Secure.getInt(mContext.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
                Log.e("Touch wala", "accessibilityEnabled = " + accessibilityEnabled);
            } catch (Settings.SettingNotFoundException e) {
                Log.e("Touch wala", "Error finding setting, default accessibility to not found: " + e.getMessage());
            }
            TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

            if (accessibilityEnabled == 1) {
                Log.e("Touch wala", "***ACCESSIBILIY IS ENABLED*** -----------------");
                String settingValue = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (settingValue != null) {
                    mStringColonSplitter.setString(settingValue);
                    while (mStringColonSplitter.hasNext()) {
                        String accessibilityService = mStringColonSplitter.next();

                        Log.e("Touch wala", "-------------- > accessabilityService :: " + accessibilityService);
                        // Entries are expected in the form package/fully.qualified.ClassName.
                        if (accessibilityService.equalsIgnoreCase(mContext.getPackageName() + "/" + ServiceDeNotificationAccess.class.getName())) {
                            Log.e("Touch wala", "We've found the correct setting - accessibility is switched on!");
                            return true;
                        }
                    }
                }
            } else {
                Log.e("Touch wala", "***ACCESSIBILIY IS DISABLED***");
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This is the same file the app list writes its package-name flags to.
        sharedPref = getSharedPreferences("FlashonCallSMS", Context.MODE_PRIVATE);
        prefEditor = sharedPref.edit();


        activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);


    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        Log.e("access is on","yes On");

        // Asks the system not to recreate the service if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        // Only notification events are handled, even though all event types are requested in
        // onServiceConnected.
        if(event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED){
            Log.e((String) event.getPackageName(), "notification by");
            Log.e("package name", String.valueOf(Telephony.Sms.getDefaultSmsPackage(this)));

            // The key is the notifying package's name, and it defaults to false for apps the user
            // never ticked.
            if(sharedPref.getBoolean( (String) event.getPackageName(), false)){
                try{
                    if(CheckBatteryStatus()){
                        new FlashThread().start();}
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
            // This check is independent of the per-app one above.
            if(sharedPref.getBoolean( "flashAlertSMS", false)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // getDefaultSmsPackage needs API 19, so on older versions the SMS alert never
                    // fires.
                    if ( ((String) event.getPackageName()).equalsIgnoreCase( Telephony.Sms.getDefaultSmsPackage(this) ))
                    try{
                        if(CheckBatteryStatus()){
                            new FlashThread().start();}

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }
        }
    }
    /**
     * Flips between torch and off using the shared isFlashOn value; it does nothing when no camera
     * is open.
     */
    private void toggleFlashLight() {
        System.err.println( "#toggleFlashLight()" );
        if( mCamera != null ) {
            mParams = mCamera.getParameters();
            mParams.setFlashMode( isFlashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH );
            mCamera.setParameters( mParams );
            isFlashOn = !isFlashOn;
        }
    }
    private class FlashThread extends Thread{
        int times= 5;
        int delay= 200;
        public FlashThread(){
        }
        @Override
        public void run(){
            boolean opened= false;
            try{
                initializeCamera();
                opened= true;
                // With times 5 the loop makes 10 toggles, starting from off: on, off five times,
                // ending off. It sleeps after every toggle but the last, so 9 × 200 ms = 1800 ms.
                int i= times*2;
                while( i > 0 ){
                    if( flag ){
                        toggleFlashLight();
                        if( i != 1 ){
                            sleep( delay );
                        }
                    }
                    i--;
                }
                stopCamera();
            }catch( Exception e ){
                e.printStackTrace();
                // The camera is released only if initializeCamera returned normally.
                if( opened ){
                    stopCamera();
                }
            }
        }
    }

    private void stopCamera(){
        try{
            // Preview stops before release, which puts the torch out. Clearing the field turns
            // toggleFlashLight into a no-op until initializeCamera opens the camera again.
            if( mCamera != null ){
                mCamera.stopPreview();
                mCamera.release();
                mCamera= null;
                isFlashOn= false;
            }
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void initializeCamera(){
        // The wake lock object is created once per service instance.
        if( mWakeLock == null ){   PowerManager powerManager= (PowerManager) this.getSystemService( Context.POWER_SERVICE );
            this.mWakeLock= powerManager.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "NotifFlashlight" );
        }
        // Camera.open opens the first back-facing camera and returns null if there is none. The
        // next call then throws, and the exception reaches FlashThread.run before opened is set.
        mCamera= Camera.open();
        try{
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                mCamera.setPreviewDisplay(null);
            }else{
                // Preview needs an output target, so a throwaway texture stands in for a visible
                // surface.
                mCamera.setPreviewTexture(new SurfaceTexture(0));
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        // The preview stays running while the flash loop toggles torch mode, and stopCamera stops
        // it.
        mCamera.startPreview();
    }


    @Override
    public void onInterrupt() {

    }

    @Override
    public void onServiceConnected() {

        try{
            Log.e("ACCESS","***** onServiceConnected");
            AccessibilityServiceInfo info = new AccessibilityServiceInfo();
            info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
            // Events of the same type arriving within 100 ms of each other are batched by the
            // framework.
            info.notificationTimeout = 100;

            info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
            info.flags = AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS | AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE;
            isAccessibilitySettingsOn(getBaseContext());
            setServiceInfo(info);

        }catch(Exception e){}
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        return super.onKeyEvent(event);
    }


    public float getBatteryLevel() {
        // Registering a null receiver for this sticky broadcast just returns the last battery
        // intent without subscribing.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // If either extra is missing the level reads as 50%, which passes the low-battery check.
        if(level == -1 || scale == -1) {
            return 50.0f;
        }

        // For example, level 30 and scale 200 give 15.0.
        return ((float)level / scale) * 100.0f;
    }



    private boolean CheckBatteryStatus() {
        // The guard is on unless the user has stored false under lowBattery.
        if (sharedPref.getBoolean("lowBattery", true)){
            // Below 20% no flash thread is started, for example at 15.0.
            if (getBatteryLevel() < 20) {
                return false;
            } else {
                return true;
            }
        } else { return true; }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}

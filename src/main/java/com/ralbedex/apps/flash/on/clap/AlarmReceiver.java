/*
 * On each alarm broadcast, restarts the caller service while the repeat counter shared with
 * CallOnDeReceive stays within the limit stored under RepeatSpeakCount, default 100, and
 * increments the counter. Silent mode also requires AnnouncewhileSilentMode, default true. Vibrate
 * mode matches neither case and does nothing.
 */
package com.ralbedex.apps.flash.on.clap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class AlarmReceiver extends BroadcastReceiver {
    Intent service_intent;
    AudioManager am;
    private SharedPreferences sharedPref;


    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPref = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        service_intent = new Intent(context, FlasherDeCaller.class);
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (sharedPref.getBoolean("AnnouncewhileSilentMode", true) && CallOnDeReceive.countRepeatSpeakingName <= sharedPref.getInt("RepeatSpeakCount", 100)) {
                    CallOnDeReceive.countRepeatSpeakingName = CallOnDeReceive.countRepeatSpeakingName + 1;
                    context.stopService(service_intent);
                    // Stopping first ends any running instance, so each pass starts the service
                    // afresh.
                    context.startService(service_intent);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // The call receiver resets the counter to 1. With the default limit of 100, values
                // 1 through 100 pass, so at most 100 restarts follow each ring.
                if (CallOnDeReceive.countRepeatSpeakingName <= sharedPref.getInt("RepeatSpeakCount", 100)) {
                    CallOnDeReceive.countRepeatSpeakingName = CallOnDeReceive.countRepeatSpeakingName + 1;
                    context.stopService(service_intent);
                    context.startService(service_intent);
                }
                break;
        }
    }
}

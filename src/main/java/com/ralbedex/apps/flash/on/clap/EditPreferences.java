/*
 * Loads its screen from the preferences XML and pushes three stored URI strings to
 * RingtoneManager. The pause pass applies choices made while the screen was open. The resume pass
 * reapplies what was saved earlier.
 */
package com.ralbedex.apps.flash.on.clap;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Preference screen. On both resume and pause, each ringtone, notification and alarm URI the user
 * has chosen is written as the system default.
 */
public class EditPreferences extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    /**
     * Runs each time the screen comes to the foreground, overwriting any system default changed
     * elsewhere in the meantime.
     */
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A key that is absent leaves that system default as it is. Writing the defaults is a
        // system-settings change.
        Uri newRingtone = Uri.parse(prefs.getString("ringtone","<unset>"));
        if (prefs.contains("ringtone")) RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newRingtone);
        Uri newNotification = Uri.parse(prefs.getString("notification","<unset>"));
        if (prefs.contains("notification")) RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newNotification);
        Uri newAlarm = Uri.parse(prefs.getString("alarm","<unset>"));
        if (prefs.contains("alarm")) RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, newAlarm);
    }

    @Override
    protected void onPause() {
        super.onPause();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The fallback string is parsed, but the write runs only when the key exists, so the
        // fallback never becomes a system default.
        Uri newRingtone = Uri.parse(prefs.getString("ringtone","<unset>"));
        if (prefs.contains("ringtone")) RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newRingtone);
        Uri newNotification = Uri.parse(prefs.getString("notification","<unset>"));
        if (prefs.contains("notification")) RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newNotification);
        Uri newAlarm = Uri.parse(prefs.getString("alarm","<unset>"));
        if (prefs.contains("alarm")) RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, newAlarm);
    }

}

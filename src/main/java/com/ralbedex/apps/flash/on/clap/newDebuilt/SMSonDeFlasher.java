package com.ralbedex.apps.flash.on.clap.newDebuilt;

import android.os.Bundle;

import com.ralbedex.apps.flash.on.clap.R;

/**
 * Flash on SMS: flashAlertSMS, read by ServiceDeNotificationAccess for the default SMS app.
 */
public class SMSonDeFlasher extends SwitchDeScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDeSwitch(R.layout.switch_de, R.string.flash_on_sms, "flashAlertSMS", false);
    }
}

package com.ralbedex.apps.flash.on.clap.newDebuilt;

import android.os.Bundle;

import com.ralbedex.apps.flash.on.clap.R;

/**
 * Low-battery setting: with lowBattery on, the flashers stay dark under 20% battery.
 */
public class BatteryDeLow extends SwitchDeScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDeSwitch(R.layout.switch_de, R.string.no_flash_low_battery, "lowBattery", true);
    }
}

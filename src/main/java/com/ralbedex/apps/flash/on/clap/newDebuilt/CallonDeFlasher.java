/*
 * Shows the call-flash switch through SwitchDeScreen, plus a seek bar that edits blinkSpeed in the
 * same preferences file and keeps the bar, the stored value and the label in step. showDeSwitch
 * must run first because it sets sharedPref, which both the first read and the listener use.
 */
package com.ralbedex.apps.flash.on.clap.newDebuilt;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralbedex.apps.flash.on.clap.R;

/**
 * Flash on calls: flashAlertCaller, and blinkSpeed, the ms that CallOnDeReceive's FlashThread
 * sleeps between toggles.
 */
public class CallonDeFlasher extends SwitchDeScreen {
    /**
     * Both bounds are in ms, so the bar spans 0 to 950 and progress p stands for p + 50 ms.
     */
    static final int MIN_BLINK_SPEED = 50, MAX_BLINK_SPEED = 1000;
    TextView blinkSpeedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDeSwitch(R.layout.caller_de, R.string.flash_on_call, "flashAlertCaller", true);
        blinkSpeedText = (TextView) findViewById(R.id.blinkSpeedText);
        SeekBar blinkSpeedBar = (SeekBar) findViewById(R.id.blinkSpeedBar);
        // A SeekBar starts at 0, so its progress is the speed above the minimum.
        blinkSpeedBar.setMax(MAX_BLINK_SPEED - MIN_BLINK_SPEED);
        // With nothing stored, 300 ms shows as progress 250.
        int blinkSpeed = sharedPref.getInt("blinkSpeed", 300);
        blinkSpeedBar.setProgress(blinkSpeed - MIN_BLINK_SPEED);
        blinkSpeedText.setText(getString(R.string.blink_speed, blinkSpeed));
        blinkSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int blinkSpeed = progress + MIN_BLINK_SPEED;
                // Each move is stored at once with apply, so the receiver reads the newest speed;
                // for example, progress 100 stores 150.
                sharedPref.edit().putInt("blinkSpeed", blinkSpeed).apply();
                blinkSpeedText.setText(getString(R.string.blink_speed, blinkSpeed));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}

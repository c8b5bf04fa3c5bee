package com.ralbedex.apps.flash.on.clap.newDebuilt;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ralbedex.apps.flash.on.clap.R;

/**
 * Serves the settings screens: shows a layout whose switch flashSwitch holds a flag of
 * "FlashonCallSMS", read with the default its flasher uses, and stores each change at once.
 */
public class SwitchDeScreen extends AppCompatActivity {
    SharedPreferences sharedPref;

    protected void showDeSwitch(int layout, int label, final String key, boolean defaultValue) {
        setContentView(layout);
        sharedPref = getSharedPreferences("FlashonCallSMS", Context.MODE_PRIVATE);
        Switch flashSwitch = (Switch) findViewById(R.id.flashSwitch);
        flashSwitch.setText(label);
        flashSwitch.setChecked(sharedPref.getBoolean(key, defaultValue));
        flashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPref.edit().putBoolean(key, isChecked).apply();
            }
        });
    }
}

/*
 * Starts the FlasherDeCaller service whenever a broadcast reaches this receiver, logging each call
 * at error level.
 */
package com.ralbedex.apps.flash.on.clap.servicesDebackground;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralbedex.apps.flash.on.clap.FlasherDeCaller;

public class MyDeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("StartUp Receiver", "Active");

        // The incoming intent's action isn't checked, so any delivered broadcast launches the
        // service through a new explicit intent with no extras.
        Intent it = new Intent(context, FlasherDeCaller.class);
        context.startService(it);

    }
}

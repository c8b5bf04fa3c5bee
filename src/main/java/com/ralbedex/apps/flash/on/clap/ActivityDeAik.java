/*
 * Home screen that sends the user to each flash feature. Tapping a tile checks the runtime
 * permissions or accessibility setting that feature needs, then either asks for them or opens the
 * feature screen. The call, SMS and clap tiles try to show an interstitial ad first. forCaller
 * records which screen was chosen, and the ad's close listener reads it to open that screen and
 * load the next ad. The privacy link builds a dialog whose text is read from an asset on a
 * background thread and posted back to the main thread.
 */
package com.ralbedex.apps.flash.on.clap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralbedex.apps.flash.on.clap.flasherDenotifications.ListVonDeApps;
import com.ralbedex.apps.flash.on.clap.newDebuilt.BatteryDeLow;
import com.ralbedex.apps.flash.on.clap.newDebuilt.CallonDeFlasher;
import com.ralbedex.apps.flash.on.clap.newDebuilt.ClapOnDeFlasher;
import com.ralbedex.apps.flash.on.clap.newDebuilt.SMSonDeFlasher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ActivityDeAik extends AppCompatActivity {
    LinearLayout flashOnCall, flashOnNotification, flashOnClap, settings, discover;
    LinearLayout flashOnSMS;
    String fb_adclick, link;
    /**
     * Interstitial shared by the three ad-gated tiles. It is created in onCreate and reloaded
     * after each close, so isLoaded is false between a close and the moment the next load
     * finishes.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Selects the screen the ad close listener opens: 0 clap, 1 call, 2 SMS. It is set right after
     * show(), before the user can close the ad, and starts at 0.
     */
    int forCaller = 0;

    /**
     * Returns true only when the global accessibility switch reads 1 and the enabled-services list
     * contains this app's notification service component, compared ignoring case. A missing switch
     * setting leaves the flag at 0, and any other exception gives false.
     */
    public static boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        try {
            final String service = "com.ralbedex.apps.flash.on.clap/" +
                    "com.ralbedex.apps.flash.on.clap.flasherDenotifications.ServiceDeNotificationAccess";
            try {
                accessibilityEnabled = Settings.Secure.getInt(
                        mContext.getApplicationContext().getContentResolver(),
                android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
                Log.e("Flash wala", "accessibilityEnabled = " + accessibilityEnabled);
            } catch (Settings.SettingNotFoundException e) {
                Log.e("Flash wala", "Error finding setting, default accessibility to not found: "
                        + e.getMessage());
            }
            // The enabled-services setting is one string of component names joined by colons. For
            // example, "a/b.C:x/y.Z" yields "a/b.C" and then "x/y.Z".
            TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

            if (accessibilityEnabled == 1) {
                Log.e("Flash wala", "***ACCESSIBILIY IS ENABLED*** -----------------");
                String settingValue = Settings.Secure.getString(
                        mContext.getApplicationContext().getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                // The list can be null when no service is enabled. In that case the loop is
                // skipped and the method falls through to false.
                if (settingValue != null) {
                    mStringColonSplitter.setString(settingValue);
                    while (mStringColonSplitter.hasNext()) {
                        String accessibilityService = mStringColonSplitter.next();

                        Log.e("Flash wala", "-------------- > accessabilityService :: " + accessibilityService);
                        if (accessibilityService.equalsIgnoreCase(service)) {
                            Log.e("Flash wala", "We've found the correct setting - accessibility is switched on!");
                            return true;
                        }
                    }
                }
            } else {
                Log.e("Flash wala", "***ACCESSIBILIY IS DISABLED***");
            }
        } catch (Exception x) {
            return false;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first);
        flashOnCall = (LinearLayout) findViewById(R.id.app1);
        flashOnNotification = (LinearLayout) findViewById(R.id.app3);
        flashOnClap = (LinearLayout) findViewById(R.id.app4);
        settings = (LinearLayout) findViewById(R.id.app5);
        discover = (LinearLayout) findViewById(R.id.app6);
        flashOnSMS = (LinearLayout) findViewById(R.id.app2);

        findViewById(R.id.privacyP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog();
            }
        });

        // The ad is built and its first load is requested before any tile can be tapped, so an ad
        // may already be ready on the first tap.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.adintertitial));

        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // After the ad closes, the next ad is requested at once and the screen chosen by
                // forCaller is opened. A value outside 0 to 2 opens nothing.
                try {
                    requestNewInterstitial();
                    switch (forCaller) {
                        case 0:
                            startActivity(new Intent(ActivityDeAik.this, ClapOnDeFlasher.class));
                            break;
                        case 1:
                            startActivity(new Intent(ActivityDeAik.this, CallonDeFlasher.class));
                            break;
                        case 2:
                            startActivity(new Intent(ActivityDeAik.this, SMSonDeFlasher.class));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens another app's store page through ACTION_VIEW.
        findViewById(R.id.callerName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent my_Intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.ralbedex.apps.caller.name.announcer"));
                startActivity(my_Intent);
            }
        });

        flashOnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The call tile needs camera and phone-state permissions. If either is
                    // missing, contacts is requested along with both, under request code 0, and
                    // nothing opens on this tap.
                    int hasCameraPermission = ContextCompat.checkSelfPermission(ActivityDeAik.this, Manifest.permission.CAMERA);
                    int hasPhoneStatusPermission = ContextCompat.checkSelfPermission(ActivityDeAik.this, Manifest.permission.READ_PHONE_STATE);

                    if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasPhoneStatusPermission == PackageManager.PERMISSION_GRANTED)
                        StartForCaller();
                    else
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE}, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        flashOnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The SMS tile checks the same two permissions but requests only those two,
                    // under request code 1.
                    int hasCameraPermission = ContextCompat.checkSelfPermission(ActivityDeAik.this, Manifest.permission.CAMERA);
                    int hasPhoneStatusPermission = ContextCompat.checkSelfPermission(ActivityDeAik.this, Manifest.permission.READ_PHONE_STATE);
                    if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasPhoneStatusPermission == PackageManager.PERMISSION_GRANTED)
                        StartForSMS();
                    else
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        flashOnNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Notification flashing depends on this app's accessibility service. Without
                    // it, the user gets a dialog leading to system settings instead of the app
                    // list.
                    if (isAccessibilitySettingsOn(getApplicationContext()))
                        startActivity(new Intent(ActivityDeAik.this, ListVonDeApps.class));
                    else
                        accessGuideDialogue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The settings tile opens the battery screen with no permission check and no ad.
                startActivity(new Intent(ActivityDeAik.this, BatteryDeLow.class));
            }
        });

        discover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the developer's store listing through ACTION_VIEW.
                Intent my_Intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en"));
                startActivity(my_Intent);
            }
        });


        flashOnClap.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                try {
                    // The tile needs both RECORD_AUDIO and CAMERA; otherwise both are requested
                    // with code 2.
                    int hasRecordAudioPermission = ContextCompat.checkSelfPermission(ActivityDeAik.this, Manifest.permission.RECORD_AUDIO);
                    int hasCameraPermission = ContextCompat.checkSelfPermission(ActivityDeAik.this, Manifest.permission.CAMERA);
                    // With both permissions granted, a ready ad is shown and forCaller is set to 0
                    // so closing it opens the clap screen. Without a loaded ad, the clap screen
                    // opens at once.
                    if (hasRecordAudioPermission == PackageManager.PERMISSION_GRANTED && hasCameraPermission == PackageManager.PERMISSION_GRANTED)
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                    forCaller = 0;
                                } else
                                    startActivity(new Intent(ActivityDeAik.this, ClapOnDeFlasher.class));

                    else
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestNewInterstitial() {
        // Starts an asynchronous load with a default request. isLoaded only turns true once that
        // load completes.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void EnterAccessibilityServices() {
        try {
            // Opens the system accessibility settings and shows a long toast telling the user what
            // to look for. Any exception from starting the settings screen is caught and printed.
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            Toast.makeText(getApplicationContext(), "Scroll and find the App name to turn on the service", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void accessGuideDialogue() {
        // The dialog is cancelable and has only a positive button, which leads to the
        // accessibility settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Turn on Accessibility Service");
        builder.setMessage("To turn on Flash Notification for Apps you must need to enable Accessibility service from settings for This App. " +
                "Press TURN ON NOW button to go to Settings and Find the App Name in the list and then turn on the Accessibility service")
                .setCancelable(true)
                .setPositiveButton("TURN ON NOW", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        EnterAccessibilityServices();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void StartForCaller() {
        // When an ad is loaded, it is shown and forCaller is set to 1 so its close opens the call
        // screen. Otherwise the call screen opens directly.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            forCaller = 1;
        } else
            startActivity(new Intent(this, CallonDeFlasher.class));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void InitiateContacts() {
        // Requests contacts alone under request code 0, the same code the call tile uses. If
        // contacts is already granted, it proceeds to StartForCaller.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
        } else
            StartForCaller();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void InitiateMic() {
        // Requests microphone access under request code 4. If it is already granted, the clap
        // screen opens directly with no ad.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 4);
        } else
            startActivity(new Intent(this, ClapOnDeFlasher.class));
    }

    private void StartForSMS() {
        // Same ad gate as StartForCaller, with forCaller set to 2 so closing the ad opens the SMS
        // screen.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            forCaller = 2;
        } else
        startActivity(new Intent(this, SMSonDeFlasher.class));
    }

    /**
     * Inflates the dialog layout and starts a thread that reads privacy.txt from assets into
     * total. It then posts to the main looper to set the text as HTML, because views may be
     * updated only on the main thread.
     */
    private void privacyDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.privacy_dialog, null);
        builder.setView(dialogLayout);
        final StringBuilder total = new StringBuilder();
        final TextView privacyData = (TextView) dialogLayout.findViewById(R.id.privacyData);
        new Thread(new Runnable() {
            public void run() {
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(getAssets().open("privacy.txt")));
                    String line;
                    // readLine strips line breaks, so lines are joined with nothing between them.
                    // Only HTML tags in the asset shape the layout.
                    while ((line = r.readLine()) != null) {
                        total.append(line);
                    }
                    r.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                Handler mainHandler = new Handler(getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.i("lengthL", "run: asdaca" + total.length());
                        privacyData.setText(Html.fromHtml(total.toString().trim()));
                    }
                };
                // The text is set after the dialog is already visible, so it appears once the read
                // finishes.
                mainHandler.post(myRunnable);

            }
        }).start();


        android.support.v7.app.AlertDialog alertPrivacy = null;

        try {
            alertPrivacy = builder.create();
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            alertPrivacy.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView privacyButton = (TextView) dialogLayout.findViewById(R.id.privacyButton);

        // A freshly created dialog is not yet showing, so this path shows it.
        if (alertPrivacy != null) {
            if (alertPrivacy.isShowing())
                alertPrivacy.dismiss();
            else
                alertPrivacy.show();
        } else
            alertPrivacy.show();

        // Copied to a final local so the anonymous listener can dismiss this dialog from its own
        // button.
        final android.support.v7.app.AlertDialog finalAlertPrivacy = alertPrivacy;
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAlertPrivacy.dismiss();
            }
        });
    }
}

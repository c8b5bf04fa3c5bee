/*
 * Builds the screen where the user picks which installed apps should trigger the flash. onCreate
 * queries the package manager once and turns each non-system app into an unchecked model with its
 * label, package name and icon. It then hands the models to AppListDeAdapter on the list view, and
 * the adapter restores the saved choices.
 */
package com.ralbedex.apps.flash.on.clap.flasherDenotifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.ralbedex.apps.flash.on.clap.R;

import java.util.ArrayList;
import java.util.List;

public class ListVonDeApps extends AppCompatActivity  {

    ListView app_list;


    AppListDeAdapter listAdapter;

    private SharedPreferences sharedPref;
    private SharedPreferences.Editor prefEditor;

    @Override
    protected void onCreate(Bundle icicle){
        super.onCreate(icicle);
        setContentView(R.layout.app_list_de);

        PackageManager packageManager = getPackageManager();

        // Passing 0 asks only for basic ApplicationInfo for every installed package.
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);

        sharedPref = getSharedPreferences("FlashonCallSMS", Context.MODE_PRIVATE);
        prefEditor = sharedPref.edit();

        app_list = (ListView) findViewById(R.id.appList);



        List installedPkgs = new ArrayList();
        ArrayList<Contact_Model> models = new ArrayList<Contact_Model>();


        for (ApplicationInfo app: installedApps){
            // Updated system apps are added here but get no model, so they have no row on screen.
            if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
                installedPkgs.add(app);
            }
            else if((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                // do nothing
            }
            else{
                // Only apps with neither system flag become rows.
                installedPkgs.add(app);
                models.add(new Contact_Model((String) packageManager.getApplicationLabel(app), app.packageName, packageManager.getApplicationIcon(app), false) );
                Log.e("This is App", (String) packageManager.getApplicationLabel(app) );
            }
        }


        listAdapter = new AppListDeAdapter(ListVonDeApps.this, models);
        app_list.setAdapter(listAdapter);

    }






}

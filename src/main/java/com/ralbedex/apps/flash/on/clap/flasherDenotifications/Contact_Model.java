/*
 * Holds one installed app's label, package name and icon, plus a mutable checked flag. The list
 * adapter sets that flag from saved preferences and from checkbox changes, and reads it back when
 * binding rows.
 */
package com.ralbedex.apps.flash.on.clap.flasherDenotifications;

import android.graphics.drawable.Drawable;

public class Contact_Model implements Comparable<Contact_Model>{



    String app_name;
    String package_name;
    Drawable app_icon;




    /**
     * Comes from the constructor; the activity always passes false, and the adapter later sets it
     * to match the saved preference.
     */
    private boolean checked;


    /**
     * Leaves every field null or false until the setters run.
     */
    public Contact_Model(){

    }

    public Contact_Model(String app_name,String package_name, Drawable app_icon, boolean checked){
        this.app_name=app_name;
        this.package_name=package_name;
        this.app_icon=app_icon;
        this.checked=checked;
    }



    public String getName() {
        return app_name;
    }

    public void setName(String name) {
        this.app_name = name;
    }

    public String getPackage_name() {
        return package_name;
    }



    public Drawable getAppIcon() {
        return app_icon;
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }





    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    @Override
    public int compareTo(Contact_Model another) {
        Long number1 = Long.valueOf(this.app_name.substring(1,15));
        Long number2 = Long.valueOf(another.app_name.substring(1,15));

        if(number2 > number1)
            return -1;
        else if(number2.equals(number1))
            return 0;
        else
            return 1;

    }

}

/*
 * Shows one row per app with its label, package name, icon and a checkbox, and saves each checkbox
 * change as a boolean keyed by that package name. Rows are recycled through a ViewHolder kept in
 * the row's tag. Each checkbox carries its current position as a tag, so the one listener attached
 * when the row is inflated updates the right model and key after the row is reused. The model's
 * checked flag is kept in step with the saved value, so a rebound row shows the right state.
 */
package com.ralbedex.apps.flash.on.clap.flasherDenotifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbedex.apps.flash.on.clap.R;

import java.util.ArrayList;

public class AppListDeAdapter extends BaseAdapter {

    /**
     * The adapter calls setChecked on these models in place, so the checked state also shows in
     * the list the caller passed in.
     */
    ArrayList<Contact_Model> InstalledApps;
    Context context;
    private SharedPreferences sharedPref;
    /**
     * A single editor is reused for every change, and each put is committed with apply().
     */
    private SharedPreferences.Editor prefEditor;



    public AppListDeAdapter(Context context, ArrayList<Contact_Model> list) {

        this.context = context;
        this.InstalledApps = list;
        // The notification service reads the same file and the same package-name keys.
        this.sharedPref = context.getSharedPreferences("FlashonCallSMS", Context.MODE_PRIVATE);
        this.prefEditor = sharedPref.edit();


    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions.
        return i;
    }

    @Override
    public int getCount() {

        // The row count follows the list size, which the adapter never changes.
        return  InstalledApps.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        Contact_Model entry = InstalledApps.get(position);

        // A view is inflated only when no recycled row is offered, so the holder and listener
        // setup below runs once per physical row, not once per position.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.item_app_list, viewGroup, false);
            holder = new ViewHolder();
            holder.appName =(TextView) convertView.findViewById(R.id.App_Name);
            holder.appPackage = (TextView) convertView.findViewById(R.id.PackageName);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.AppCheckBox);
            holder.appIcon =(ImageView) convertView.findViewById(R.id.App_Icon);


            // Runs only when a new row is inflated. It copies each saved package flag into its
            // model. The setChecked call at the end of getView then applies that flag to
            // whichever row shows the package.
            for(int i = 0 ; InstalledApps.size() > i; i++){
                boolean is_checked = sharedPref.getBoolean( InstalledApps.get(i).getPackage_name(), false);
                if(is_checked){
                    InstalledApps.get(i).setChecked(true);
                    holder.checkbox.setChecked(InstalledApps.get(i).isChecked());
                    Log.e("CheckAppsin Pref", InstalledApps.get(i).getPackage_name() );

                }
            }


            // The listener reads the position from the tag rather than capturing one, because this
            // row will later show other positions.
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    int taggedPosition = (Integer) buttonView.getTag();


                    if (isChecked) {
                        // The stored key is the bare package name, and true means notifications
                        // from that package should flash.
                        prefEditor.putBoolean(InstalledApps.get(taggedPosition).getPackage_name(), true).apply();
                        Log.e("selected Package", InstalledApps.get(taggedPosition).getPackage_name() );
                    } else if (!isChecked) {
                        Log.e("UNselected Package", InstalledApps.get(taggedPosition).getPackage_name() );
                        prefEditor.putBoolean(InstalledApps.get(taggedPosition).getPackage_name(), false).apply();
                    }
                    // Updating the model too means a recycled row rebinding this position gets the
                    // new state from isChecked instead of the old one.
                    InstalledApps.get(taggedPosition).setChecked(buttonView.isChecked());

                }
            });


            // The holder is the default tag, which the recycled branch reads back. The checkbox is
            // also stored under the R.id.checkbox key.
            convertView.setTag(holder);
            convertView.setTag(R.id.checkbox, holder.checkbox);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must come before the setChecked call below. When the state changes, setChecked fires the
        // listener, which reads this tag to pick the model and key. It writes the same value back.
        holder.checkbox.setTag(position);
        holder.appName.setText(entry.getName());
        holder.appPackage.setText(entry.getPackage_name());
        holder.appIcon.setImageDrawable(entry.getAppIcon());
        holder.checkbox.setChecked(InstalledApps.get(position).isChecked());


        return convertView;
    }

    /**
     * Caches the four child views so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {

        private TextView appName;
        private TextView appPackage;
        private ImageView appIcon;
        private CheckBox checkbox;

    }
}

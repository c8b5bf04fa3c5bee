/*
 * Serves as a runnable entry point rather than a check. It resolves the launcher activity through
 * the package manager and starts it with the same MAIN intent. Then it prints the title, the class
 * name and each visible non-empty text in its view tree. Nothing is asserted; it fails only if no
 * launcher activity resolves or the activity cannot start.
 */
package com.ralbedex.apps.flash.on.clap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (mvn -q test -Dtest=Launcher): as the host does, resolves the manifest's
 * MAIN/LAUNCHER activity through the package manager, starts it and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        // Naming the resolved class in the intent means the activity receives what a host would
        // send it.
        main.setClassName(context, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        System.out.println("== " + activity.getTitle() + " (" + launcher.activityInfo.name + ") ==");
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first, parent before children. A view that is not visible is skipped
     * along with its whole subtree.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}

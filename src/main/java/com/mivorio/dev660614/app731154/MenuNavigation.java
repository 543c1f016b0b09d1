/*
 * Activity helpers: finding the current activity's position in a resource list of class names, and
 * sending the home and about menu items to NavigationHelper.
 */
package com.mivorio.dev660614.app731154;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

final class MenuNavigation {
    /**
     * Each entry is prefixed with the package name and a dot and compared to the context's class
     * name; in package a.b, entry Main matches class a.b.Main. Returns the first matching index,
     * or -1 when none match.
     */
    static int findActivityIndex(Context context) {
        int index;
        int result;
        int activityIndex = -1;
        String[] stringArray = context.getResources().getStringArray(R.array.activity_000_classes);
        String name = context.getClass().getName();
        String classNamePrefix = context.getPackageName() + ".";
        int count = stringArray.length;
        index = 0;
        while (true) {
            if (index >= count) {
                result = activityIndex;
                break;
            }
            if (name.equals(classNamePrefix + stringArray[index])) {
                result = index;
                break;
            }
            index++;
        }
        return result;
    }

    static boolean onMenuItemSelected(AppCompatActivity activity, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return NavigationHelper.navigateUp(activity);
            case R.id.about:
                return NavigationHelper.showAbout(activity);
            default:
                // Items other than home and about are reported as not handled.
                return false;
        }
    }
}

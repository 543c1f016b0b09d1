package com.mivorio.dev660614.app731154;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

final class MenuNavigation {
    /**
     * Returns the position of the context's class in R.array.activity_000_classes, or -1 when it
     * is absent. Each entry is a class name relative to the package.
     */
    static int findActivityIndex(Context context) {
        int length;
        int i;
        int activityIndex = -1;
        String[] stringArray = context.getResources().getStringArray(R.array.activity_000_classes);
        String name = context.getClass().getName();
        String classNamePrefix = context.getPackageName() + ".";
        int length2 = stringArray.length;
        length = 0;
        while (true) {
            if (length >= length2) {
                i = activityIndex;
                break;
            }
            if (name.equals(classNamePrefix + stringArray[length])) {
                i = length;
                break;
            }
            length++;
        }
        return i;
    }

    /**
     * Returns true only for the Up and About items, when the helper handles them. Every other item
     * returns false so other handlers can take it.
     */
    static boolean onMenuItemSelected(AppCompatActivity activity, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return NavigationHelper.navigateUp(activity);
            case R.id.about:
                return NavigationHelper.showAbout(activity);
            default:
                return false;
        }
    }
}

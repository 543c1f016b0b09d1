package com.mivorio.dev660614.app731154;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

/**
 * The Up and About actions of the options menu.
 */
final class NavigationHelper {
    /**
     * Returns to the activity listed before this one in R.array.activity_000_classes and finishes
     * this one. Returns false when this activity is first or not listed.
     */
    static boolean navigateUp(Activity activity) {
        int index = MenuNavigation.findActivityIndex(activity);
        if (index <= 0) {
            return false;
        }
        String[] classNames = activity.getResources().getStringArray(R.array.activity_000_classes);
        Intent intent = new Intent();
        intent.setClassName(activity, activity.getPackageName() + "." + classNames[index - 1]);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    /**
     * Shows the app's name and version.
     */
    static boolean showAbout(Activity activity) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.about_version, version))
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
        return true;
    }
}

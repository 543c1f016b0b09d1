package com.mivorio.dev660614.app731154;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity once no interstitial ad is in the way.
 */
final class ActivityLauncher {
    private static final InterstitialHelperBase interstitialHelper = new UnavailableInterstitialHelper();

    static void start(Activity activity, Intent intent) {
        interstitialHelper.runWhenReady(new StartActivityRunnable(activity, intent));
    }
}

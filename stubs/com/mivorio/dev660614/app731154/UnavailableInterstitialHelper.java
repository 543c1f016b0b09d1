/*
 * Stand-in for the interstitial ad network, which is not rebuilt: no ad ever loads, so the state
 * stays IDLE and runWhenReady runs each action at once.
 */
package com.mivorio.dev660614.app731154;

import android.app.Activity;

final class UnavailableInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected int getState() {
        return InterstitialState.IDLE;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void showAd() {
    }

    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }
}

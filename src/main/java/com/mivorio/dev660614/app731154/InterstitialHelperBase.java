/*
 * Holds a single pending action until an interstitial ad is out of the way, driven by getState()
 * values from InterstitialState. runWhenReady stores the action and runs it at once when the state
 * is IDLE, when no ad is available or while one is loading. Otherwise the action waits for
 * onAdClosed (SHOWING or CLOSED) or onAdFailed (CLOSED). Each of these paths refreshes AdBanner
 * after running the action. The static fields hold a playback item recorded by
 * AudioServiceReceiver.
 */
package com.mivorio.dev660614.app731154;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    private Runnable pendingAction;
    boolean shouldRunAction = true;

    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static AudioItem currentAudioItem;
    static boolean audioItemPending;

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null)
            if ("".equals(intent.getAction())) {
                String eventName = intent.getStringExtra("");

                // valueOf throws if the extra does not name a PlaybackEvent constant.
                AudioPlayback.PlaybackEvent playbackEvent = AudioPlayback.PlaybackEvent.valueOf(eventName);

                switch (playbackEvent) {
                    case Paused:
                        // Records the item only once per pending request, then clears the flag so
                        // later pause events leave it unchanged.
                        if (audioItemPending) {
                            currentAudioItem = intent.getParcelableExtra("");
                            audioItemPending = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    protected void onHidden() {
    }

    protected abstract int getState();
    protected abstract boolean isAvailable();
    protected abstract boolean isLoaded();
    protected abstract void showAd();
    protected abstract boolean canShow(Activity activity);

    /**
     * Clearing after run makes each stored action fire at most once, even if several paths call
     * this for it.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();

            pendingAction = null;
        }
    }

    protected final void onAdClosed() {
        if (getState() ==InterstitialState.SHOWING || getState() == InterstitialState.CLOSED) {
            runPendingAction();
        }

        AdBanner.refresh();
    }

    protected final void onAdFailed() {
        if (getState() == InterstitialState.CLOSED) {
            runPendingAction();
        }

        AdBanner.refresh();
    }

    /**
     * A new call replaces any action still waiting. The return value reports isAvailable() and
     * does not say whether the action has already run.
     */
    public final boolean runWhenReady(Runnable runnable) {
        pendingAction = runnable;

        boolean adReady;

        if (getState() == InterstitialState.IDLE) {
            runPendingAction();

            AdBanner.refresh();
        }

        adReady = isAvailable();

        if (!adReady || getState() == InterstitialState.LOADING) {
            runPendingAction();

            AdBanner.refresh();
        }

        return adReady;
    }
}

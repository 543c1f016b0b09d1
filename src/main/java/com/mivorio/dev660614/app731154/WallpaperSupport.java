package com.mivorio.dev660614.app731154;

import android.app.Activity;

/**
 * Build-time wallpaper settings: whether wallpaper actions are offered, whether the set-as chooser
 * is used, and the fallback for when nothing takes that chooser.
 */
final class WallpaperSupport {
    /** Wallpaper actions are on in this build. */
    private static final boolean WALLPAPER_ENABLED = true;

    static boolean isUnavailable() {
        return !WALLPAPER_ENABLED;
    }

    static boolean supportsSetAs() {
        return true;
    }

    /** This build has no fallback, so the asset is streamed into WallpaperManager instead. */
    static boolean hasFallback() {
        return false;
    }

    static void runFallback(Activity activity) {
    }
}

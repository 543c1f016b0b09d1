package com.mivorio.dev660614.app731154;

import android.app.Application;

/**
 * The app's Application, reachable from code that has no Context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

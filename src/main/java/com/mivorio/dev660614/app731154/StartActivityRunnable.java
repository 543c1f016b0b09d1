/*
 * Runnable that, when run, starts the stored Intent with the stored Context; the launch happens
 * when the runnable executes, not when it is built.
 */
package com.mivorio.dev660614.app731154;

import android.content.Context;
import android.content.Intent;

public final class StartActivityRunnable implements Runnable {
    private final Context context;
    private final Intent intent;

    public StartActivityRunnable(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public final void run() {
        this.context.startActivity(this.intent);
    }
}

/*
 * ViewHandler that opts out of everything: isEnabled is false, the type is zero, and both attach
 * and setUp return false without touching any view.
 */
package com.mivorio.dev660614.app731154;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class EmptyHandler extends ViewHandler {

    @Override
    protected final boolean isEnabled() { return false; }

    @Override
    protected final int getType() { return 0; }

    @Override
    public final boolean attach(Activity activity, ViewGroup viewGroup, int i) { return false; }

    @Override
    protected final boolean setUp(Activity activity, View view) { return false; }
}

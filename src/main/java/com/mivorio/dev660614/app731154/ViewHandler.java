package com.mivorio.dev660614.app731154;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts one ad network's banner into a container; attach returns false when it does not.
 */
public abstract class ViewHandler {
    protected abstract boolean isEnabled();

    protected abstract int getType();

    protected abstract boolean setUp(Activity activity, View view);

    public abstract boolean attach(Activity activity, ViewGroup viewGroup, int slot);
}

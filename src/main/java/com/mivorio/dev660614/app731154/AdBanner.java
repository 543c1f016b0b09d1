package com.mivorio.dev660614.app731154;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Fills an activity's banner container through the first ViewHandler that attaches to it, and
 * hides the container when ads are off or no handler attaches.
 */
final class AdBanner {
    private static final ViewHandler[] handlers = {
            new DisabledHandler(), new EmptyHandler(), new InactiveHandler(),
            new NoOpHandler(), new NullHandler(), new StubHandler()
    };

    private static WeakReference<MivorioActivity> lastActivity = new WeakReference<>(null);
    private static WeakReference<ViewGroup> lastLayout = new WeakReference<>(null);
    private static AdPlacement.Slot lastSlot = AdPlacement.Slot.CONTENT;

    static void loadBanner(MivorioActivity activity, ViewGroup layout, AdPlacement.Slot slot) {
        lastActivity = new WeakReference<>(activity);
        lastLayout = new WeakReference<>(layout);
        lastSlot = slot;
        if (layout == null) {
            return;
        }
        boolean attached = false;
        if (activity.isAdEnabled()) {
            for (int i = 0; i < handlers.length && !attached; i++) {
                attached = handlers[i].attach(activity, layout, slot.ordinal());
            }
        }
        layout.setVisibility(attached ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the banner again into the last container.
     */
    static void refresh() {
        MivorioActivity activity = lastActivity.get();
        if (activity != null) {
            loadBanner(activity, lastLayout.get(), lastSlot);
        }
    }
}

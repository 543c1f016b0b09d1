package com.mivorio.dev660614.app731154;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Sets the view's visibility to GONE when the animation ends. The view is held weakly, so a
 * view that has been collected is skipped.
 */
final class HideOnAnimationEnd implements Animation.AnimationListener {
    final int hiddenVisibility;
    final WeakReference<View> viewRef;

    public HideOnAnimationEnd(View view) {
        this.viewRef = new WeakReference<>(view);
        this.hiddenVisibility = View.GONE;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        View view = this.viewRef.get();
        if (view != null) {
            view.setVisibility(this.hiddenVisibility);
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}

/*
 * LinearLayout that is pinned to the bottom of a RelativeLayout parent and shown or hidden through
 * setExpanded. Expanding sets bottom-aligned layout params, cancels any running animation, makes
 * the view visible and can slide it up by its own height. Collapsing either slides it down while
 * fading and lets animationListener hide it, or hides it at once. The expanded flag is the state
 * that all calls share, and a call that does not change it does nothing.
 */
package com.mivorio.dev660614.app731154;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Bottom-anchored panel that slides in from below when expanded and slides out while fading when
 * collapsed. The duration comes from the animationDuration attribute and falls back to
 * 300 ms.
 */
public class SlidingPanel extends LinearLayout
{
    private int animationDuration = 300;
    private boolean expanded = false;
    /**
     * Loaded once in the constructor and reused by every animated collapse.
     */
    private Animation fadeAnimation = null;

    /**
     * Attached only to the collapse translation, so the panel goes GONE when that slide ends and
     * stays drawn while it runs.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public final void onAnimationStart(Animation animation) {}

        public final void onAnimationRepeat(Animation animation) {}

        public final void onAnimationEnd(Animation animation) {
            setVisibility(View.GONE);
        }
    };

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        animationDuration = a.getInt(R.styleable.SlidingPanel_animationDuration, 300);
        // recycle returns the TypedArray to the framework for reuse; it must not be read after
        // this.
        a.recycle();
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }

    public final void setExpanded(boolean expanded, boolean animate) {
        // Requesting the current state changes nothing: no layout, visibility or animation.
        if (expanded != this.expanded) {
            Rect rect = new Rect();
            // False when no part of the panel is visible on screen, which makes a collapse skip
            // the animation.
            boolean localVisibleRect = getLocalVisibleRect(rect);
            TranslateAnimation animation = null;
            // true makes the child animations share the set's interpolator, which is set below.
            AnimationSet animationSet = new AnimationSet(true);
            // The flag is updated before any animation starts, so a call made during a running
            // animation is compared with the new state.
            this.expanded = expanded;
            if (this.expanded) {
                // These params require a RelativeLayout parent, and they replace whatever params
                // the panel had.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(layoutParams);
                // A collapse still running would hide the panel when it ends.
                clearAnimation();
                setVisibility(View.VISIBLE);
                if (animate) {
                    // Starts one panel-height below the resting place and moves up to it; before
                    // the first layout getHeight is 0 and the panel shows no movement.
                    animation = new TranslateAnimation(0.0F, 0.0F, getHeight(), 0.0F);
                }
            }
            else if (animate && localVisibleRect) {
                // Moves from the resting place down by the panel's height, so the panel ends fully
                // below where it sat.
                animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, getHeight());
                animation.setAnimationListener(animationListener);
                // The fade joins the set only on a collapse.
                animationSet.addAnimation(fadeAnimation);
            }
            else {
                // When the collapse is not animated, or nothing is visible, the panel hides at
                // once.
                setVisibility(View.GONE);
            }

            if (animate && animation != null) {
                animationSet.addAnimation(animation);
                // An AnimationSet's duration is pushed to every child, so the fade runs for
                // animationDuration as well.
                animationSet.setDuration(animationDuration);
                // A factor of 1.0 makes the motion follow t squared, starting slow and speeding
                // up.
                animationSet.setInterpolator(new AccelerateInterpolator(1.0F));
                startAnimation(animationSet);
            }
        }
    }

    /**
     * Saved view state holding one int after the superclass state; the parcel constructor must
     * read fields in the order writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState
    {
        int state;
        /**
         * Parcelable requires this static CREATOR to rebuild instances and arrays from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel parcel) {
            super(parcel);
            state = parcel.readInt();
        }

        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(state);
        }

        /**
         * The byte parameter only tells this constructor apart from the private one, which it
         * calls.
         */
        SavedState(Parcel parcel, byte b) {
            this(parcel);
        }
    }


}

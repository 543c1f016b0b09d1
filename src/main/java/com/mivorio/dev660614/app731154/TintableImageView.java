/*
 * ImageView that reads a color state list from its tint attribute and applies it as a SRC_IN color
 * filter, picking the color that matches the view's current drawable state. Each time the drawable
 * state changes and the list is stateful, the filter is recomputed, so states such as pressed can
 * show a different color.
 */
package com.mivorio.dev660614.app731154;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
    /**
     * Stays null when the tint attribute is absent, and then no color filter is set.
     */
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTintAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadTintAttributes(context, attrs, defStyleAttr);
    }

    private void applyTint() {
        if (tintList != null) {
            // A state that no entry matches gives 0, fully transparent, and with SRC_IN that draws
            // the image fully transparent.
            setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
        }
    }

    private void loadTintAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        try {
            // A null context skips reading the attributes, so the image is left untinted.
            if (context != null) {
                TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyleAttr, 0);
                int tintResourceId = a.getResourceId(R.styleable.TintableImageView_tint, 0);
                // A resource reference is resolved through AppCompatResources, which can load
                // color state list resources on older platforms; a plain color value goes through
                // getColorStateList.
                if (tintResourceId != 0) {
                    tintList = AppCompatResources.getColorStateList(context, tintResourceId);
                } else {
                    tintList = a.getColorStateList(R.styleable.TintableImageView_tint);
                }
                a.recycle();
                // Applied right after loading, so the first draw already uses the tint.
                applyTint();
            }
        } catch (Resources.NotFoundException e) {
            // A missing tint resource leaves the image untinted.
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A list that is not stateful has one color for all states, so recomputing is skipped.
        if (tintList != null && tintList.isStateful()) {
            applyTint();
        }
    }
}

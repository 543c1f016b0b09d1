/*
 * Glide target that passes a loaded Palette to a PaletteCallback. Width and height are both fixed
 * at Integer.MIN_VALUE, Glide's SIZE_ORIGINAL value, so getSize reports them straight away and the
 * resource is requested at its original size. Clear and failure events go to BaseTarget unchanged.
 */
package com.mivorio.dev660614.app731154;

import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

public final class PaletteTarget extends BaseTarget {
    /**
     * Package-visible and not final, so it can be replaced or set to null; with null,
     * onResourceReady drops the palette.
     */
    PaletteCallback callback;
    private final int height;
    private final int width;

    public PaletteTarget(PaletteCallback callback) {
        this(callback, (byte) 0);
    }

    /**
     * The byte parameter only tells this constructor apart from the public one; its value is
     * ignored.
     */
    private PaletteTarget(PaletteCallback callback, byte unused) {
        this.width = Integer.MIN_VALUE;
        this.height = Integer.MIN_VALUE;
        this.callback = callback;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
    }

    @Override
    public final void getSize(SizeReadyCallback sizeReadyCallback) {
        // Both fields hold SIZE_ORIGINAL, which Util.isValidDimensions accepts, so this check
        // passes as long as the constructor keeps those values.
        if (!Util.isValidDimensions(this.width, this.height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + this.width + " and height: " + this.height + ", either provide dimensions in the constructor or call override()");
        }
        sizeReadyCallback.onSizeReady(this.width, this.height);
    }

    @Override
    public final void onLoadFailed(Exception exc, Drawable drawable) {
        super.onLoadFailed(exc, drawable);
    }

    @Override
    public final void onResourceReady(Object obj, GlideAnimation glideAnimation) {
        Palette palette = (Palette) obj;
        // Without a callback the loaded palette is ignored.
        if (callback != null) {
            callback.onPaletteGenerated(palette);
        }
    }
}

/*
 * Bitmap-load callback for a PhotoView that applies the loaded drawable only while the view's
 * string tag equals the expected tag, with case ignored.
 */
package com.mivorio.dev660614.app731154;

import android.graphics.drawable.BitmapDrawable;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.SoftReference;

public final class PhotoViewTagTarget implements BitmapLoader.Callback {
    private final String expectedTag;
    /**
     * A soft reference, so a view freed under memory pressure is skipped when the bitmap arrives.
     */
    private final SoftReference<PhotoView> imageViewRef;

    public PhotoViewTagTarget(PhotoView photoView, String expectedTag) {
        this.imageViewRef = new SoftReference<>(photoView);
        this.expectedTag = expectedTag;
    }

    @Override
    public final void onBitmapLoaded(BitmapDrawable bitmapDrawable) {
        PhotoView photoView = this.imageViewRef.get();
        if (photoView != null) {
            Object tag = photoView.getTag();
            // Only apply the bitmap if the view still waits for this tag.
            if (tag != null && (tag instanceof String)) {
                String str = (String) tag;
                if (str != null ? str.equalsIgnoreCase(this.expectedTag) : true) {
                    photoView.setImageDrawable(bitmapDrawable);
                    // Clearing the tag marks the request as served; a later callback finds a null
                    // tag and does nothing.
                    photoView.setTag(null);
                }
            }
        }
    }
}

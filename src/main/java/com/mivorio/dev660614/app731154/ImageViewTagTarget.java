/*
 * Bitmap-load callback that puts the loaded drawable on an ImageView only while the view's string
 * tag equals the expected tag, ignoring case. The view is held by a soft reference, so a view that
 * has been freed is skipped.
 */
package com.mivorio.dev660614.app731154;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewTagTarget implements BitmapLoader.Callback {
    private final String expectedTag;
    private final SoftReference<ImageView> imageViewRef;

    public ImageViewTagTarget(ImageView imageView, String expectedTag) {
        this.imageViewRef = new SoftReference<>(imageView);
        this.expectedTag = expectedTag;
    }

    @Override
    public final void onBitmapLoaded(BitmapDrawable bitmapDrawable) {
        ImageView imageView = this.imageViewRef.get();
        Object tag;
        // Only apply the bitmap if the view still waits for this tag.
        if (imageView != null
                && (tag = imageView.getTag()) != null
                && (tag instanceof String)) {
            String str = (String) tag;
            // The tag was checked for null above, so this is a case-insensitive comparison; a null
            // expectedTag never matches.
            if (str != null ? str.equalsIgnoreCase(expectedTag) : true) {
                imageView.setImageDrawable(bitmapDrawable);
                // Clearing the tag means any later callback finds a null tag and leaves this image
                // in place.
                imageView.setTag(null);
            }
        }
    }
}

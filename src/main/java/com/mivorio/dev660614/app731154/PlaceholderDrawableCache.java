/*
 * Builds one top-to-bottom gradient placeholder drawable and keeps it in a static ten-entry LRU
 * cache under one fixed integer key. Only that key is ever stored, so after the first call later
 * calls return the same cached instance.
 */
package com.mivorio.dev660614.app731154;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;

public final class PlaceholderDrawableCache {
    private static final LruCache<Integer, Drawable> drawableCache = new LruCache<>(10);

    public static Drawable createPlaceholderDrawable() {
        Drawable cachedDrawable = drawableCache.get(-1526726204);
        if (cachedDrawable == null) {
            // Math.max(12, 2) is always 12, so the gradient has 12 color steps.
            int gradientSteps = Math.max(12, 2);
            PaintDrawable drawable = new PaintDrawable();
            drawable.setShape(new RectShape());
            int[] colors = new int[gradientSteps];
            // The red, green and blue come from the one base color and are the same for every
            // step; only alpha varies.
            int red = Color.red(-452984832);
            int blue = Color.blue(-452984832);
            int green = Color.green(-452984832);
            int alpha = Color.alpha(-452984832);
            // Alpha rises along a cubic curve over the gradient steps.
            for (int i = 0; i < gradientSteps; i++) {
                // Step i gets (i / 11)^3 of the base alpha: 0 at step 0, the full alpha at step
                // 11, and about 0.094 of it at step 5.
                colors[i] = Color.argb((int) (Math.max(0.0f, Math.min(1.0f, (float) Math.pow(i * 1.0f / (gradientSteps - 1), 3.0f))) * alpha), red, green, blue);
            }
            // The shader factory turns these colors into a gradient that is rebuilt at the
            // drawable's current size.
            drawable.setShaderFactory(new PlaceholderShaderFactory(colors));
            cachedDrawable = drawable;
            drawableCache.put(-1526726204, cachedDrawable);
        }
        return cachedDrawable;
    }
}

/*
 * Shader factory that builds a vertical linear gradient each time the drawable is resized, running
 * from the top edge to the bottom edge at x 0, clamped to the end colors past both ends.
 */
package com.mivorio.dev660614.app731154;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

final class PlaceholderShaderFactory extends ShapeDrawable.ShaderFactory {
    final int[] colors;
    final float endXScale = 0.0f;
    final float endYScale = 1.0f;
    final float startXScale = 0.0f;
    final float startYScale = 0.0f;

    PlaceholderShaderFactory(int[] colors) {
        this.colors = colors;
    }

    @Override
    public final Shader resize(int width, int height) {
        // With a null positions array the colors are spaced evenly along the gradient.
        return new LinearGradient(width * startXScale, height * startYScale, width * endXScale, endYScale * height, colors, null, Shader.TileMode.CLAMP);
    }
}

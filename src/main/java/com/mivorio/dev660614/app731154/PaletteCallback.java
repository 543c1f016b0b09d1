package com.mivorio.dev660614.app731154;

import android.support.v7.graphics.Palette;

/**
 * Receives a Palette once it has been produced.
 */
public interface PaletteCallback {
    void onPaletteGenerated(Palette palette);
}

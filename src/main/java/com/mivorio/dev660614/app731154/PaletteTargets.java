package com.mivorio.dev660614.app731154;

import android.support.v7.graphics.Target;

/**
 * Eight palette targets, one for each eighth of the lightness range, from dark to light.
 */
final class PaletteTargets {
    static final Target FIRST = lightnessBand(0);
    static final Target SECOND = lightnessBand(1);
    static final Target THIRD = lightnessBand(2);
    static final Target FOURTH = lightnessBand(3);
    static final Target FIFTH = lightnessBand(4);
    static final Target SIXTH = lightnessBand(5);
    static final Target SEVENTH = lightnessBand(6);
    static final Target EIGHTH = lightnessBand(7);

    private static Target lightnessBand(int band) {
        // Weights that already sum to 1, so the palette's normalisation leaves them, and their keys, unchanged.
        return new Target.Builder()
                .setMinimumLightness(band / 8f)
                .setTargetLightness((band + 0.5f) / 8f)
                .setMaximumLightness((band + 1) / 8f)
                .setSaturationWeight(0.25f)
                .setLightnessWeight(0.5f)
                .setPopulationWeight(0.25f)
                .build();
    }
}

package com.mivorio.dev660614.app731154;

import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable holder for a Palette. swatchKeys maps each target's setting string back to the
 * Target object, covering the six built-in targets and the eight custom ones.
 */
final class SerializablePalette implements Serializable {
    /**
     * Targets that share the same settings get the same key, and the later put replaces the
     * earlier one.
     */
    private static final Map<String, Target> swatchKeys = new HashMap();

    static {
        swatchKeys.put(swatchKey(Target.b), Target.b);
        swatchKeys.put(swatchKey(Target.a), Target.a);
        swatchKeys.put(swatchKey(Target.c), Target.c);
        swatchKeys.put(swatchKey(Target.e), Target.e);
        swatchKeys.put(swatchKey(Target.f), Target.f);
        swatchKeys.put(swatchKey(Target.d), Target.d);
        swatchKeys.put(swatchKey(PaletteTargets.FIRST), PaletteTargets.FIRST);
        swatchKeys.put(swatchKey(PaletteTargets.SECOND), PaletteTargets.SECOND);
        swatchKeys.put(swatchKey(PaletteTargets.THIRD), PaletteTargets.THIRD);
        swatchKeys.put(swatchKey(PaletteTargets.FOURTH), PaletteTargets.FOURTH);
        swatchKeys.put(swatchKey(PaletteTargets.FIFTH), PaletteTargets.FIFTH);
        swatchKeys.put(swatchKey(PaletteTargets.SIXTH), PaletteTargets.SIXTH);
        swatchKeys.put(swatchKey(PaletteTargets.SEVENTH), PaletteTargets.SEVENTH);
        swatchKeys.put(swatchKey(PaletteTargets.EIGHTH), PaletteTargets.EIGHTH);
    }

    Palette palette;

    public SerializablePalette(Palette palette) {
        this.palette = palette;
    }

    // Builds a key from the target's exclusive flag and its float settings.
    private static String swatchKey(Target swatch) {
        StringBuilder builder = new StringBuilder();
        builder.append(swatch.j);
        builder.append("_").append(swatch.i[2]);
        builder.append("_").append(swatch.i[1]);
        builder.append("_").append(swatch.h[0]);
        builder.append("_").append(swatch.h[1]);
        builder.append("_").append(swatch.h[2]);
        builder.append("_").append(swatch.i[0]);
        builder.append("_").append(swatch.g[0]);
        builder.append("_").append(swatch.g[1]);
        builder.append("_").append(swatch.g[2]);
        return builder.toString();
    }
}

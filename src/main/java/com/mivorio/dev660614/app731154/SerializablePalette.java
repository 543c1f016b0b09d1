/*
 * Java-serializable wrapper for a Palette. On write it stores each swatch's color and population,
 * followed by a string key for each target built from that target's settings. On read it rebuilds
 * the palette from the swatches and restores targets by looking their keys up in a static map that
 * holds the six standard targets and the eight PaletteTargets.
 */
package com.mivorio.dev660614.app731154;

import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SerializablePalette implements Serializable {
    /**
     * Filled once in the static block below; readObject uses it to turn stored keys back into
     * Target objects.
     */
    private static final Map<String, Target> swatchKeys = new HashMap();

    static {
        swatchKeys.put(swatchKey(Target.VIBRANT), Target.VIBRANT);
        swatchKeys.put(swatchKey(Target.LIGHT_VIBRANT), Target.LIGHT_VIBRANT);
        swatchKeys.put(swatchKey(Target.DARK_VIBRANT), Target.DARK_VIBRANT);
        swatchKeys.put(swatchKey(Target.MUTED), Target.MUTED);
        swatchKeys.put(swatchKey(Target.DARK_MUTED), Target.DARK_MUTED);
        swatchKeys.put(swatchKey(Target.LIGHT_MUTED), Target.LIGHT_MUTED);
        // The eight custom targets are registered as well, so palettes built with them by
        // PaletteResourceDecoder keep those targets after a round trip.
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

    // Palette is not Serializable: its swatches and the keys of its targets are written instead.
    private void writeObject(ObjectOutputStream out) throws IOException {
        List<Palette.Swatch> swatches = palette.getSwatches();
        // Stream layout: the swatch count, an rgb and a population int for each swatch, then the
        // target count and one UTF key per target; readObject must read in this same order.
        out.writeInt(swatches.size());
        for (Palette.Swatch swatch : swatches) {
            out.writeInt(swatch.getRgb());
            out.writeInt(swatch.getPopulation());
        }
        List<Target> targets = palette.getTargets();
        out.writeInt(targets.size());
        for (Target target : targets) {
            out.writeUTF(swatchKey(target));
        }
    }

    // Builds the palette again from the swatches, so each target selects the same swatch.
    private void readObject(ObjectInputStream in) throws IOException {
        int swatchCount = in.readInt();
        List<Palette.Swatch> swatches = new ArrayList<>(swatchCount);
        for (int i = 0; i < swatchCount; i++) {
            // Java evaluates arguments left to right, so the first int read is the rgb and the
            // second is the population, matching the write order.
            swatches.add(new Palette.Swatch(in.readInt(), in.readInt()));
        }
        // clearTargets removes the builder's default targets, so only the stored ones are used.
        Palette.Builder builder = new Palette.Builder(swatches).clearTargets();
        int targetCount = in.readInt();
        for (int i = 0; i < targetCount; i++) {
            // An unknown key gives null and that target is skipped, so the rebuilt palette can
            // have fewer targets than the one written.
            Target target = swatchKeys.get(in.readUTF());
            if (target != null) {
                builder.addTarget(target);
            }
        }
        palette = builder.generate();
    }

    // Builds a key from the target's exclusive flag and its float settings.
    private static String swatchKey(Target swatch) {
        StringBuilder builder = new StringBuilder();
        // The parts are joined with underscores in a fixed order, so keys match only when every
        // setting matches exactly; two targets with identical settings share a key, and in
        // swatchKeys the later put replaces the earlier one.
        builder.append(swatch.isExclusive());
        builder.append("_").append(swatch.getPopulationWeight());
        builder.append("_").append(swatch.getLightnessWeight());
        builder.append("_").append(swatch.getMinimumLightness());
        builder.append("_").append(swatch.getTargetLightness());
        builder.append("_").append(swatch.getMaximumLightness());
        builder.append("_").append(swatch.getSaturationWeight());
        builder.append("_").append(swatch.getMinimumSaturation());
        builder.append("_").append(swatch.getTargetSaturation());
        builder.append("_").append(swatch.getMaximumSaturation());
        return builder.toString();
    }
}

/*
 * Glide decoder that turns a stream into a Palette resource, accepting either an image or a stored
 * palette. It peeks at the first byte: zero is the marker PaletteResourceEncoder writes before a
 * stored palette, and the rest of the stream then goes to the wrapped palette decoder. Any other
 * first byte sends the whole stream to the wrapped bitmap decoder, and Palette.Builder builds
 * swatches for eight PaletteTargets from that bitmap. The bitmap resource is released once the
 * palette exists.
 */
package com.mivorio.dev660614.app731154;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

public class PaletteResourceDecoder implements ResourceDecoder {
    private final ResourceDecoder<InputStream, Bitmap> bitmapDecoder;
    private final ResourceDecoder<InputStream, Palette> paletteDecoder;

    public PaletteResourceDecoder(ResourceDecoder<InputStream, Palette> paletteDecoder, ResourceDecoder<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    private Resource<Palette> decodePalette(InputStream inputStream, int width, int height) throws IOException {
        Resource<Palette> decode;
        // Peeking needs mark and reset, so a stream without mark support is wrapped in a
        // BufferedInputStream, which supports both.
        InputStream bufferedInputStream = inputStream.markSupported() ? inputStream : new BufferedInputStream(inputStream);
        if (!bufferedInputStream.markSupported()) {
            throw new IllegalArgumentException("Cannot peek");
        }
        // A leading zero byte marks a stored palette; anything else is decoded as a bitmap.
        bufferedInputStream.mark(1);
        // read returns -1 at the end of the stream; -1 is not zero, so an empty stream also goes
        // down the image path.
        boolean isImage = bufferedInputStream.read() != 0;
        // Reset puts the peeked byte back, so the bitmap decoder reads from the first byte.
        bufferedInputStream.reset();
        if (isImage) {
            Resource<Bitmap> bitmapResource = this.bitmapDecoder.decode(bufferedInputStream, width, height);
            try {
                Palette palette = new Palette.Builder(bitmapResource.get()).clearTargets().addTarget(PaletteTargets.FIRST).addTarget(PaletteTargets.SECOND)
                        .addTarget(PaletteTargets.THIRD).addTarget(PaletteTargets.FOURTH).addTarget(PaletteTargets.FIFTH)
                        .addTarget(PaletteTargets.SIXTH).addTarget(PaletteTargets.SEVENTH).addTarget(PaletteTargets.EIGHTH).generate();
                if (Collections.unmodifiableList(palette.getSwatches()).isEmpty()) {
                    // Build again with the builder's list cleared when the first result is empty.
                    Palette.Builder builder = new Palette.Builder(bitmapResource.get()).clearTargets().addTarget(PaletteTargets.FIRST)
                            .addTarget(PaletteTargets.SECOND).addTarget(PaletteTargets.THIRD).addTarget(PaletteTargets.FOURTH)
                            .addTarget(PaletteTargets.FIFTH).addTarget(PaletteTargets.SIXTH).addTarget(PaletteTargets.SEVENTH)
                            .addTarget(PaletteTargets.EIGHTH);
                    // clearFilters drops the builder's default color filter, so colors that the
                    // first pass filtered out may form swatches this time.
                    builder.clearFilters();
                    palette = builder.generate();
                }
                return new SimpleResource<>(palette);
            } finally {
                // Runs after the palette is built or after building throws, so the bitmap resource
                // is recycled on both paths.
                bitmapResource.recycle();
            }
        } else if (bufferedInputStream.read() != 0) {
            throw new IOException("Cannot read palette magic.");
        } else {
            decode = this.paletteDecoder.decode(bufferedInputStream,
                    width,
                    height);
        }
        return decode;
    }

    @Override
    public final Resource decode(Object obj, int width, int height) throws IOException {
        return decodePalette((InputStream) obj,
                width,
                height);
    }

    @Override
    public final String getId() {
        // Built from the simple class name, so renaming the class changes this id.
        return PaletteResourceDecoder.class.getSimpleName();
    }
}

/*
 * Glide encoder that writes a zero marker byte and then lets the wrapped encoder write the
 * palette, which is the layout PaletteResourceDecoder checks for.
 */
package com.mivorio.dev660614.app731154;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteResourceEncoder implements ResourceEncoder {
    private final ResourceEncoder<Palette> paletteEncoder;

    public PaletteResourceEncoder(ResourceEncoder<Palette> encoder) {
        this.paletteEncoder = encoder;
    }

    private boolean encodePalette(Resource<Palette> data, OutputStream os) {
        boolean result = false;
        try {
            // Marker byte that PaletteResourceDecoder reads back.
            os.write(0);
            // If writing the marker throws, the exception is swallowed and false is returned;
            // otherwise the wrapped encoder's result is passed on.
            result = this.paletteEncoder.encode(data, os);
        } catch (IOException e) {
        }
        return result;
    }

    @Override
    public final String getId() {
        return PaletteResourceEncoder.class.getSimpleName();
    }

    @Override
    public final boolean encode(Object obj, OutputStream outputStream) {
        return encodePalette((Resource) obj, outputStream);
    }
}

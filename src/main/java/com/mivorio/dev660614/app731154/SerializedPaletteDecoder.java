/*
 * Glide decoder that reads one Java-serialized SerializablePalette from the stream and returns the
 * Palette it rebuilt; width and height are ignored.
 */
package com.mivorio.dev660614.app731154;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class SerializedPaletteDecoder implements ResourceDecoder {
    private static Resource<Palette> deserializePalette(InputStream inputStream) throws IOException {
        try {
            return new SimpleResource<>(
                    ((SerializablePalette) new ObjectInputStream(inputStream).readObject()).palette
            );
        } catch (Exception e) {
            // Any failure is wrapped in an IOException, including a stream error, a class that
            // cannot be found, or a ClassCastException when the object is of another type.
            throw new IOException("Cannot read palette", e);
        }
    }

    @Override
    public final Resource decode(Object obj, int width, int height) throws IOException {
        return deserializePalette((InputStream) obj);
    }

    @Override
    public final String getId() {
        return SerializedPaletteDecoder.class.getSimpleName();
    }
}

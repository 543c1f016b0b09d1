/*
 * Glide encoder that wraps the palette in SerializablePalette and writes it with Java
 * serialization, the format SerializedPaletteDecoder reads back.
 */
package com.mivorio.dev660614.app731154;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializedPaletteEncoder implements ResourceEncoder {
    private static boolean serializePalette(Resource<Palette> data, OutputStream os) {
        ObjectOutputStream stream;
        SerializablePalette serializable = new SerializablePalette(data.get());
        boolean result = false;
        try {
            stream = new ObjectOutputStream(os);
            stream.writeObject(serializable);
            // flush pushes the object stream's buffered bytes into the output; the stream is not
            // closed, so the caller's stream stays open.
            stream.flush();
            result = true;
        } catch (IOException e) {
        }
        return result;
    }

    @Override
    public final String getId() {
        return SerializedPaletteEncoder.class.getSimpleName();
    }

    @Override
    public final boolean encode(Object obj, OutputStream outputStream) {
        return serializePalette((Resource) obj, outputStream);
    }
}

/*
 * Tests the Glide palette pipeline. PaletteResourceDecoder turns either a raw image or a cached,
 * serialized palette into a Palette, PaletteResourceEncoder writes the cache form, and
 * PaletteTarget delivers the result. A photo's palette must come back from the cache with the same
 * swatches and the eight PaletteTargets. A lone cache marker must fail, and a single-colour image
 * must still yield a swatch.
 */
package com.mivorio.dev660614.app731154;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaletteTest {

    /**
     * Pairs the serialized-palette decoder with Glide's stream bitmap decoder, so one decoder
     * reads both cache data and image data.
     */
    private static PaletteResourceDecoder decoder() {
        Application app = RuntimeEnvironment.getApplication();
        return new PaletteResourceDecoder(new SerializedPaletteDecoder(), new StreamBitmapDecoder(app));
    }

    @SuppressWarnings("unchecked")
    private static Palette decode(byte[] data) throws IOException {
        // Unwraps the resource to its Palette; the unchecked cast is why the method suppresses
        // that warning.
        return ((Resource<Palette>) decoder().decode(new ByteArrayInputStream(data), 100, 100)).get();
    }

    @Test
    public void photoPaletteIsCachedAndReadBackTheSame() throws IOException {
        // The manifest must register GlideConfiguration as its first module.
        List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
        assertTrue(modules.get(0) instanceof GlideConfiguration);

        byte[] photo = ShareTest.readAll(RuntimeEnvironment.getApplication().getAssets().open(ShareTest.FOLDER + "photo_02.jpg"));
        Palette palette = decode(photo);
        // The first swatch stands for the photo; a solid-colour image gives one dominant colour.
        Palette.Swatch main = palette.getSwatches().get(0);
        // photo_02 is a solid teal, 0x00897B.
        assertEquals(0x00, Color.red(main.getRgb()), 8);
        assertEquals(0x89, Color.green(main.getRgb()), 8);
        assertEquals(0x7B, Color.blue(main.getRgb()), 8);

        ByteArrayOutputStream cache = new ByteArrayOutputStream();
        Resource<Palette> resource = new com.bumptech.glide.load.resource.SimpleResource<>(palette);
        // encode must report success for a palette resource.
        assertTrue(new PaletteResourceEncoder(new SerializedPaletteEncoder()).encode(resource, cache));
        // The leading 0 marks cached palette data, which is how the decoder tells it apart from an
        // image.
        assertEquals(0, cache.toByteArray()[0]);

        Palette cached = decode(cache.toByteArray());
        // Swatches compare by colour and population, so equal lists mean the round trip kept every
        // swatch.
        assertEquals(palette.getSwatches(), cached.getSwatches());
        // The eight targets are the lightness bands from PaletteTargets, restored from the cache
        // form.
        assertEquals(8, cached.getTargets().size());
        for (Target target : palette.getTargets()) {
            assertEquals(palette.getSwatchForTarget(target), cached.getSwatchForTarget(target));
        }
        // Teal's lightness, about 0.27, lies in the third of the eight bands.
        assertEquals(main, cached.getSwatchForTarget(PaletteTargets.THIRD));

        Palette[] delivered = new Palette[1];
        // PaletteTarget must hand the palette to its listener unchanged.
        new PaletteTarget(generated -> delivered[0] = generated).onResourceReady(cached, null);
        assertSame(cached, delivered[0]);
    }

    @Test
    public void aMarkerFollowedByNoPaletteIsRejected() {
        try {
            // The 0 marker claims palette data that the following bytes do not hold, so decode
            // must throw with this message.
            decode(new byte[] { 0, 7, 1, 2 });
            fail();
        } catch (IOException e) {
            assertEquals("Cannot read palette", e.getMessage());
        }
    }

    @Test
    public void aBlackOrWhiteImageStillGivesAPalette() throws IOException {
        // Palette generation filters out colours near black and near white. These tests check that
        // an image made only of such a colour still gets a swatch.
        for (int colour : new int[] { Color.BLACK, Color.WHITE }) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the only colour error left is the palette's own quantisation,
            // within the tolerance of 8.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            Palette palette = decode(png.toByteArray());
            assertFalse(palette.getSwatches().isEmpty());
            assertEquals(Color.red(colour), Color.red(palette.getSwatches().get(0).getRgb()), 8);
        }
    }
}

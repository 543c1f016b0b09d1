/*
 * The decode runs on a pool thread, and the file reading goes through SampledBitmapDecoder. Only
 * onPostExecute, on the main thread, touches the shared LruCache and the callback. A failed read
 * or decode therefore leaves both untouched.
 */
package com.mivorio.dev660614.app731154;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset bitmap in the background, caches it in the SettingsManager and hands it to the
 * callback on the main thread.
 */
final class BitmapLoader extends AsyncTask<Void, Void, BitmapDrawable> {
    public interface Callback {
        void onBitmapLoaded(BitmapDrawable bitmapDrawable);
    }

    private final SettingsManager settingsManager;
    private final String assetPath;
    private final Callback callback;

    BitmapLoader(SettingsManager settingsManager, String assetPath, Callback callback) {
        this.settingsManager = settingsManager;
        this.assetPath = assetPath;
        this.callback = callback;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // Try-with-resources closes the asset stream even when decoding throws or returns null.
        // The buffering gives the decoder a stream that supports mark, so it can go back to the
        // start.
        try (InputStream in = new BufferedInputStream(settingsManager.resources.getAssets().open(assetPath))) {
            Bitmap bitmap = SampledBitmapDecoder.decodeSampledBitmap(in);
            return bitmap == null ? null : new BitmapDrawable(settingsManager.resources, bitmap);
        } catch (IOException e) {
            // A missing or unreadable asset gives null, which onPostExecute ignores.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null) {
            // Caching comes before the callback, so any later bind of this path finds the drawable
            // at once.
            settingsManager.cache.put(assetPath, drawable);
            // A null callback still caches the drawable, so a load can serve only to fill the
            // cache.
            if (callback != null) {
                callback.onBitmapLoaded(drawable);
            }
        }
    }
}

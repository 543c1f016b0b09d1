package com.mivorio.dev660614.app731154;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The adapters' image cache: asset bitmaps are decoded in the background once and then kept in
 * memory, keyed by asset path.
 */
public final class SettingsManager {
    private static SettingsManager instance;

    final Resources resources;
    final LruCache<String, BitmapDrawable> cache;

    private SettingsManager(Context context) {
        this.resources = context.getResources();
        // Sized in kilobytes: an eighth of the memory the VM may use.
        this.cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /** One per application, so the cache never outlives the assets it reads. */
    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null || instance.resources != context.getApplicationContext().getResources()) {
            instance = new SettingsManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once, or null after starting a background load that hands the
     * drawable to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(String assetPath, BitmapLoader.Callback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached == null) {
            new BitmapLoader(this, assetPath, callback).executeOnExecutor(BitmapLoader.THREAD_POOL_EXECUTOR);
        }
        return cached;
    }
}

package com.mivorio.dev660614.app731154;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a stream at a reduced power-of-two sample size. maxWidth and maxHeight can only lower
 * the 1024-pixel limit, and a value of 0 or less means no extra limit.
 */
public final class SampledBitmapDecoder {
    static int maxWidth;
    static int maxHeight;

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int widthLimit = maxWidth > 0 ? maxWidth : 1024;
        int heightLimit = maxHeight > 0 ? maxHeight : 1024;
        // Configured limits only ever lower the requested size.
        if (1024 > widthLimit) {
            reqWidth = widthLimit;
        }
        if (1024 > heightLimit) {
            reqHeight = heightLimit;
        }
        int inSampleSize = 1;
        // Example: a 3000x2000 image with 1024 limits doubles the sample size to 4, giving
        // 750x500.
        while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(InputStream inputStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        inputStream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(inputStream, null, options);
        options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
        options.inJustDecodeBounds = false;
        try {
            // The mark set before the bounds pass brings the stream back to its start. A stream
            // without mark support cannot reset; the error is ignored and the second decode reads
            // from the current position.
            inputStream.reset();
        } catch (IOException e) {
        }
        return BitmapFactory.decodeStream(inputStream, null, options);
    }
}

/*
 * Reads a whole image stream into memory and measures it in a bounds-only pass. It then decodes
 * the image with the smallest power-of-two sample size that fits the given limits. The static
 * maxWidth and maxHeight hold an app-wide limit, and the getters fall back to 2048 while a side is
 * unset.
 */
package com.ixlerel.dev637521.app863552;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images scaled down by a power of two until they fit the maximum size.
 */
final class BitmapDecoder {
    /** The decoder's own limit, used until a maximum size is set. */
    private static final int DEFAULT_MAX_SIZE = 2048;

    static int maxWidth = 0;
    static int maxHeight = 0;

    /**
     * Both sides must be positive; setting only one still counts as unset.
     */
    static boolean isMaxSizeSet() {
        return maxWidth > 0 && maxHeight > 0;
    }

    static int getMaxWidth() {
        return maxWidth > 0 ? maxWidth : DEFAULT_MAX_SIZE;
    }

    static int getMaxHeight() {
        return maxHeight > 0 ? maxHeight : DEFAULT_MAX_SIZE;
    }

    /** Returns null when the stream holds no image. */
    static Bitmap decode(InputStream in, int maxWidth, int maxHeight) throws IOException {
        // The bytes are buffered because the data is decoded twice and a stream can't be rewound;
        // the caller keeps and closes the stream.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        byte[] data = bytes.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        // Example: 400x300 into 150x150 tries 1, then 2 (200 is still over 150), then 4, which
        // gives 100x75.
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}

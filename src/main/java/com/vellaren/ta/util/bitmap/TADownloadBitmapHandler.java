/*
 * Downloads the image at a URL fully into memory and reads its size. It then decodes it sampled
 * down by the largest power of two that still leaves at least width by height pixels.
 */
package com.vellaren.ta.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image and decodes it no larger than it needs to be for width x height.
 */
public class TADownloadBitmapHandler {

    private final int width;
    private final int height;

    public TADownloadBitmapHandler(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap processBitmap(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        byte[] data = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are allocated.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // Doubles while half the current size still covers both targets; e.g. 4000x3000 for
        // 1080x1080: 2000x1500 fits so the sample becomes 2, 1000x750 doesn't, so it stays 2.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}

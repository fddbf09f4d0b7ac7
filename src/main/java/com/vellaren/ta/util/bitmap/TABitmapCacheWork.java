/*
 * Puts an image into an ImageView by URL. A hit in this instance's memory cache is shown at once.
 * On a miss the loading image shows while one of three shared worker threads downloads the image
 * through the TADownloadBitmapHandler, caches it and hands it back on the main thread. Both
 * handlers must be set before loadFormCache is called.
 */
package com.vellaren.ta.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.vellaren.utils.AsyncRun;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL into views: from a memory cache, else downloaded off the main thread.
 */
public class TABitmapCacheWork {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Bounded by 8 MiB of bitmap bytes rather than a count of entries, since sizeOf reports each
     * bitmap's byte count.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private TADownloadBitmapHandler processDataHandler;
    private TABitmapCallBackHanlder callBackHandler;

    public TABitmapCacheWork(Context context) {
    }

    public void setProcessDataHandler(TADownloadBitmapHandler processDataHandler) {
        this.processDataHandler = processDataHandler;
    }

    public void setCallBackHandler(TABitmapCallBackHanlder callBackHandler) {
        this.callBackHandler = callBackHandler;
    }

    public void loadFormCache(final String url, final ImageView imageView) {
        Bitmap cached = cache.get(url);
        // Tagged before anything else so a download started earlier for this view can tell it was
        // superseded.
        imageView.setTag(url);
        if (cached != null) {
            callBackHandler.onSuccess(imageView, cached);
            return;
        }
        callBackHandler.onStart(imageView);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = processDataHandler.processBitmap(url);
                    // A null decode caches nothing and leaves the loading image in place, as does
                    // a failed download.
                    if (bitmap == null) return;
                    cache.put(url, bitmap);
                    AsyncRun.run(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been reused for another row meanwhile.
                            if (url.equals(imageView.getTag())) {
                                callBackHandler.onSuccess(imageView, bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Supplies one shared Volley ImageLoader, created on the first call, whose cache decodes local
 * file URLs from disk and serves other URLs from a small in-memory LRU map.
 */
package com.bririlix.app.englishspeakvocal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class ImageLoaderProvider {
    private static ImageLoader imageLoader;

    public ImageLoaderProvider() {
    }

    public static ImageLoader getImageLoader(Context context) {

        if (imageLoader == null) {
            imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    // Local file URLs are decoded directly instead of read from the memory cache
                    if (url.contains("file://")) {
                        return BitmapFactory.decodeFile(url.substring(url.indexOf("file://") + 7));
                    }
                    return ImageLoaderProvider.bitmapCache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    ImageLoaderProvider.bitmapCache.put(url, bitmap);
                }
            });
        }
        return imageLoader;

    }

    /**
     * Without a sizeOf override the limit of 10 counts entries, so at most 10 bitmaps are held.
     */
    private static final LruCache<String, Bitmap> bitmapCache = new LruCache<>(10);
}

/*
 * Keeps a process-wide instance and one Volley request queue, made lazily, that every request in
 * these screens goes through. getInstance returns the object set in onCreate. addToRequestQueue
 * tags a request and adds it to the queue, creating the queue on first use. getImageLoader builds
 * an ImageLoader on that same queue, with a small in-memory bitmap cache.
 */
package com.norderel;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** The application: holds the one Volley request queue and image loader that every screen uses. */
public class NorderelApplication extends Application {

    public static final String TAG = NorderelApplication.class.getSimpleName();
    /**
     * Null until onCreate runs.
     */
    private static NorderelApplication mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized NorderelApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // No sizeOf override, so the limit counts bitmaps: at most 20 are kept, and the least
            // recently used is dropped first.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG; the screens here all pass "tag", so their
        // requests share that one tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}

package pru.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The one Volley queue of the application and an image loader over it with an in-memory cache.
 */
public class CustomVolleyRequestQueue {

    private static CustomVolleyRequestQueue mInstance;
    private final Context mContext;
    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private CustomVolleyRequestQueue(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return CustomVolleyRequestQueue.rewriteUrl(originalUrl);
            }
        }));
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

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

    /**
     * One instance per application; a new Application object (as each Robolectric test has) gets
     * a new queue and the old one is stopped.
     */
    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != appContext) {
            if (mInstance != null) mInstance.mRequestQueue.stop();
            mInstance = new CustomVolleyRequestQueue(appContext);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * When the system property ws.host is set (e.g. http://127.0.0.1:8080), sends the URL to that
     * host instead, keeping its path and query. Read on every call; unset, the URL is unchanged.
     * HttpFileUpload opens its connection through this too.
     */
    public static String rewriteUrl(String url) {
        String host = System.getProperty("ws.host");
        if (host == null || host.isEmpty()) return url;
        try {
            return host.replaceAll("/+$", "") + new URL(url).getFile();
        } catch (MalformedURLException e) {
            return url;
        }
    }
}

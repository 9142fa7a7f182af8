/*
 * Shows images in ImageViews using a shared three-thread pool, an 8 MB bitmap cache keyed by url
 * and a map of the url each view is waiting for. load records the url a view wants and serves a
 * cache hit at once; otherwise it shows the placeholder and fetches in the background. show then
 * runs on the main thread and applies the bitmap only if the view still wants that url. loadBitmap
 * skips views and hands the bitmap straight to a callback. release stops deliveries from this
 * instance only, while the cache, the pool and the pending map are static and shared by all
 * loaders.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images into ImageViews: a web URL (or a backend path, see RuntimeData.getURL) is fetched
 * with OkHttp off the main thread and decoded; a local file or a resource is shown directly.
 * The placeholder (constructor argument, -1 or 0 for none) shows while loading and on failure.
 */
public class ImageLoader {
    /**
     * One OkHttp client is shared by all loaders, so connections and threads are pooled rather
     * than created per image.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Three daemon threads cap the number of parallel fetches and do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "image-loader");
        t.setDaemon(true);
        return t;
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sized in bytes, because sizeOf returns each bitmap's byte count, so least recently used
     * images are evicted beyond 8 MB; for example, a 1000x1000 ARGB_8888 bitmap costs 4,000,000
     * bytes, about half the budget.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The url each view waits for, so a late answer for a recycled view is dropped. */
    private static final Map<ImageView, String> pending = new WeakHashMap<>();

    /**
     * A value of 0 or below means no placeholder; the default constructor passes -1.
     */
    private final int placeholder;
    /**
     * Volatile so that a release made on one thread is seen by delivery runnables running on the
     * main thread.
     */
    private volatile boolean released;

    public ImageLoader() {
        this(-1);
    }

    public ImageLoader(int placeholder) {
        this.placeholder = placeholder;
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, placeholder);
    }

    public void displayImage(String url, ImageView imageView, int placeholderRes) {
        load(url, imageView, placeholderRes, null);
    }

    /** The callback gets Boolean.TRUE when the image was shown, FALSE when it failed. */
    public void displayImage(String url, ImageView imageView, RequestDataCallback callback) {
        load(url, imageView, placeholder, callback);
    }

    public void displayImageWithPlaceholder(String url, ImageView imageView, int placeholderRes) {
        displayImage(url, imageView, placeholderRes);
    }

    public void displayAvatar(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void displayLocalImage(String path, ImageView imageView) {
        displayImage(path, imageView);
    }

    public void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void loadImage(String url, ImageView imageView, int placeholderRes) {
        displayImage(url, imageView, placeholderRes);
    }

    public void load(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    /** The callback gets Boolean.TRUE when the image was shown, FALSE when it failed. */
    public void load(String url, ImageView imageView, RequestDataCallback callback) {
        load(url, imageView, placeholder, callback);
    }

    public void load(String url, RequestDataCallback<Bitmap> callback) {
        loadBitmap(url, callback);
    }

    public void loadImage(String url, RequestDataCallback<Bitmap> callback) {
        loadBitmap(url, callback);
    }

    public void displayImageRes(int resId, ImageView imageView) {
        if (imageView != null) {
            // Clearing the pending url makes any fetch still in flight for this view drop its
            // answer instead of overwriting the resource.
            synchronized (pending) {
                pending.remove(imageView);
            }
            imageView.setImageResource(resId);
        }
    }

    public void displayResource(int resId, ImageView imageView) {
        displayImageRes(resId, imageView);
    }

    /** The callback gets the decoded Bitmap, or null when it could not be had. */
    public void loadBitmap(String url, RequestDataCallback callback) {
        // A null url skips the lookup, since LruCache rejects null keys.
        Bitmap cached = url == null ? null : cache.get(url);
        // Cache hits and empty urls are answered synchronously on the caller's thread, and an
        // empty url gets null.
        if (cached != null || TextUtils.isEmpty(url)) {
            if (callback != null) callback.dataCallback(cached);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = fetch(url);
            mainHandler.post(() -> {
                // A fetched bitmap is still cached even when its answer is dropped after release.
                if (callback != null && !released) callback.dataCallback(bitmap);
            });
        });
    }

    private void load(String url, ImageView imageView, int placeholderRes, RequestDataCallback callback) {
        if (imageView == null) return;
        synchronized (pending) {
            // Recorded first so the newest request for a view wins; for example, a recycled row
            // given url A and then url B shows only B.
            pending.put(imageView, url);
        }
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            show(imageView, url, cached, placeholderRes, callback);
            return;
        }
        // The placeholder appears only on a cache miss; without one, the previous image stays
        // until the answer arrives.
        if (placeholderRes > 0) imageView.setImageResource(placeholderRes);
        if (TextUtils.isEmpty(url)) {
            // An empty url fails at once without using the pool.
            if (callback != null) callback.dataCallback(Boolean.FALSE);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = fetch(url);
            mainHandler.post(() -> show(imageView, url, bitmap, placeholderRes, callback));
        });
    }

    private void show(ImageView imageView, String url, Bitmap bitmap, int placeholderRes, RequestDataCallback callback) {
        synchronized (pending) {
            // Drops the answer, callback included, if this loader was released or the view now
            // waits for a different url; TextUtils.equals treats two nulls as equal.
            if (released || !TextUtils.equals(pending.get(imageView), url)) return;
            pending.remove(imageView);
        }
        if (bitmap != null) imageView.setImageBitmap(bitmap);
        else if (placeholderRes > 0) imageView.setImageResource(placeholderRes);
        // The boolean is boxed, so the callback receives Boolean.TRUE for a shown bitmap and FALSE
        // otherwise.
        if (callback != null) callback.dataCallback(bitmap != null);
    }

    /** Decodes a local file, else downloads the URL; null on failure. Runs off the main thread. */
    private static Bitmap fetch(String url) {
        Bitmap bitmap = null;
        try {
            String path = url.startsWith("file://") ? url.substring(7) : url;
            if (new File(path).isFile()) {
                bitmap = BitmapFactory.decodeFile(path);
            } else {
                // Anything that is neither an existing file nor an http(s) url is resolved through
                // RuntimeData.getURL as a backend path.
                String full = url.startsWith("http://") || url.startsWith("https://") ? url : RuntimeData.getInstance().getURL(url);
                try (Response response = client.newCall(new Request.Builder().url(full).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        try (InputStream in = response.body().byteStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Network, url and decode errors all become null, so callers see only a failed load.
            bitmap = null;
        }
        // The bitmap is cached under the url as passed in, not the resolved one, so the same
        // string hits the cache next time.
        if (bitmap != null) cache.put(url, bitmap);
        return bitmap;
    }

    /** Stops delivering answers of this loader. */
    public void release() {
        released = true;
    }

    /** A blurred copy of the bitmap (box blur of the given radius), null when there is none. */
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // An empty bitmap or a radius below 1 returns an unblurred, mutable ARGB_8888 copy.
        if (w == 0 || h == 0 || radius < 1) return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int[] src = new int[w * h], dst = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Averages every pixel of the (2r+1)-wide square clipped to the image, so edge
                // pixels use fewer samples; with radius 1, a corner averages 4 pixels and an inner
                // pixel 9. The work grows with width times height times (2r+1) squared.
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= h) continue;
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= w) continue;
                        int c = src[yy * w + xx];
                        // Splits the ARGB channels; the unsigned shift keeps alpha from turning
                        // negative.
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                        n++;
                    }
                }
                // Integer division truncates each channel's average; for example, an alpha sum of
                // 1021 over 4 samples gives 255.
                dst[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
    }
}

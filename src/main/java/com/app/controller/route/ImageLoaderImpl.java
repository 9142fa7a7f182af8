/*
 * Adapts the ImageLoader interface onto com.app.presenter.ImageLoader. Most calls go to one shared
 * loader, while callback loads build a fresh loader that carries the placeholder, and blurBitmap
 * shrinks the bitmap before the loader blurs it.
 */
package com.app.controller.route;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.controller.ImageLoader;
import com.app.model.net.RequestDataCallback;

/**
 * The ImageLoader service on the app's image loader (com.app.presenter.ImageLoader), which
 * fetches, caches and shows the images.
 */
public class ImageLoaderImpl implements ImageLoader {
    /**
     * Shared by every call except loadImageCallback, which needs a loader built with its own
     * placeholder.
     */
    private final com.app.presenter.ImageLoader loader = new com.app.presenter.ImageLoader();

    @Override
    public void loadImage(String url, ImageView imageView) {
        loader.displayImage(url, imageView);
    }

    @Override
    public void loadImageWithPlaceholder(String url, ImageView imageView, int placeholderResId) {
        loader.displayImage(url, imageView, placeholderResId);
    }

    @Override
    public void loadResourceImage(int drawableResId, ImageView imageView, int placeholderResId) {
        loader.displayImageRes(drawableResId, imageView);
    }

    @Override
    public void loadImageCallback(String url, ImageView imageView, int placeholderResId,
            RequestDataCallback<Boolean> callback) {
        // A new loader per call, so each request gets its own placeholder without changing the
        // shared one.
        new com.app.presenter.ImageLoader(placeholderResId).load(url, imageView, callback);
    }

    /** Animation and cross fade are not done; center crop sets the view's scale type. */
    @Override
    public void loadImageWithOptions(String url, ImageView imageView, int placeholderResId, boolean enableAnimation,
            boolean enableCrossFade, boolean enableCenterCrop, RequestDataCallback<Boolean> callback) {
        // Set before the load starts and left on the view afterwards; a null view skips this step
        // and the load still goes ahead.
        if (enableCenterCrop && imageView != null) imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadImageCallback(url, imageView, placeholderResId, callback);
    }

    /** The loader always takes a cached copy when it has one. */
    @Override
    public void loadBitmap(String url, boolean useCache, RequestDataCallback<Bitmap> callback) {
        loader.loadBitmap(url, callback);
    }

    /** The loader's memory cache drops images by itself; there is nothing else to clear. */
    @Override
    public void clearCache() {
    }
    @Override
    public void showPlaceholder(String url, ImageView imageView) {
        // Same call as loadImage.
        loader.displayImage(url, imageView);
    }

    @Override
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int blurRadius, int downSample) {
        // null in gives null out, without touching the loader.
        if (bitmap == null) return null;
        // Values below 1, such as 0, become 1 and keep the full size.
        int scale = Math.max(1, downSample);
        // e.g. 400x300 with downSample 4 gives 100x75; a 3-pixel side divided by 4 gives 0, which
        // is raised to 1 so the scaled bitmap is never empty. Filtering is on.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale),
                Math.max(1, bitmap.getHeight() / scale), true);
        return loader.blurBitmap(context, small, blurRadius);
    }
}

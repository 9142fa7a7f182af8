/*
 * Declares image loading into ImageViews from a URL or drawable resource, with an optional
 * placeholder and animation, cross-fade and center-crop flags. It also covers bitmap fetching,
 * cache clearing and blurring.
 */
package com.app.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

public interface ImageLoader {
    void loadImage(String url, ImageView imageView);

    void loadImageWithPlaceholder(String url, ImageView imageView, int placeholderResId);

    void loadResourceImage(int drawableResId, ImageView imageView, int placeholderResId);

    void loadImageCallback(String url, ImageView imageView, int placeholderResId, RequestDataCallback<Boolean> callback);

    void loadImageWithOptions(String url, ImageView imageView, int placeholderResId, boolean enableAnimation, boolean enableCrossFade, boolean enableCenterCrop, RequestDataCallback<Boolean> callback);

    void loadBitmap(String url, boolean useCache, RequestDataCallback<Bitmap> callback);

    void clearCache();

    void showPlaceholder(String url, ImageView imageView);

    /**
     * Unlike loadBitmap, which reports through a callback, this returns the blurred Bitmap
     * directly.
     */
    Bitmap blurBitmap(Context context, Bitmap bitmap, int blurRadius, int downSample);

}

/*
 * Static slot for the one ImageLoader: get and getByType return null until set has run, and a
 * later set replaces it for every caller.
 */
package com.app.controller.route;

import com.app.controller.ImageLoader;

/**
 * Holds the app's image loader (registered at start by AppServiceRegistry.registerServices).
 */
public class ImageLoaderHolder {
    private static ImageLoader instance;

    public static ImageLoader get() {
        return instance;
    }

    /** One loader serves every type. */
    public static ImageLoader getByType(int type) {
        return instance;
    }

    public static void set(ImageLoader loader) {
        instance = loader;
    }
}

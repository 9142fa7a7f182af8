/*
 * Static entry points that return the shared navigator and image loaders by delegating to
 * AppServiceRegistry and ImageLoaderHolder; it keeps no state of its own.
 */
package com.app.controller;

import com.app.controller.route.AppServiceRegistry;
import com.app.controller.route.ImageLoaderHolder;

public class AppFacade {
    public static AppNavigator getNavigator() {
        return AppServiceRegistry.getNavigator();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoaderHolder.get();
    }

    public static ImageLoader getImageLoaderByType(int uid) {
        return ImageLoaderHolder.getByType(uid);
    }

}

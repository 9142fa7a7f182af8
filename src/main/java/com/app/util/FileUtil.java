/*
 * Resolves the app's cache and files directories from RuntimeData's context and returns absolute
 * paths, creating each directory first.
 */
package com.app.util;

import java.io.File;

import com.app.model.RuntimeData;

/**
 * App directories: cache, private files and the image cache; each is created when missing.
 */
public class FileUtil {

    /**
     * The path is returned whether or not mkdirs succeeds.
     */
    private static String dir(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getCachePath() {
        return dir(RuntimeData.getInstance().getContext().getCacheDir());
    }

    public static String getPrivatePath() {
        return dir(RuntimeData.getInstance().getContext().getFilesDir());
    }

    public static String getImageCachePath() {
        return dir(new File(getCachePath(), "images"));
    }
}

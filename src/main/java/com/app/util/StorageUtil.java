/*
 * Checks the storage state on every call, so the returned root can change between calls.
 */
package com.app.util;

import android.os.Environment;

/**
 * External storage location.
 */
public class StorageUtil {

    /** Root of the shared external storage, or the app's cache directory when none is mounted. */
    public static String getExternalStorageDirectory() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return FileUtil.getCachePath();
    }
}

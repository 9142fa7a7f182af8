/*
 * Thin static pass-throughs to android.util.Log; the one-argument overloads log under the shared
 * default tag, and r logs at info level under "room".
 */
package com.app.util;

import android.util.Log;

/**
 * Log wrapper over android.util.Log; debug marks a debug build for callers that print extra detail.
 */
public class MLog {
    public static boolean debug = false;
    private static final String TAG = "app";

    /**
     * String.valueOf turns a null message into the text "null".
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    /** Records a voice-room state line under its own tag. */
    public static void r(String msg) {
        i("room", msg);
    }
}

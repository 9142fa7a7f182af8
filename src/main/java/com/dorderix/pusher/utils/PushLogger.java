/*
 * Debug-only logging for the pusher classes under the tag "Pusher"; DEBUG is one mutable static
 * shared by every caller.
 */
package com.dorderix.pusher.utils;

import android.util.Log;

/**
 * The push channels' log; writes only while DEBUG is on (the pusher copies its config's flag in).
 */
public class PushLogger {
    public static boolean DEBUG = false;

    public static void log(String message) {
        if (DEBUG) {
            // String.valueOf turns a null message into "null".
            Log.d("Pusher", String.valueOf(message));
        }
    }
}

// Stand-in for umeng's analytics agent (a statistics service, not rebuilt): events and errors go to logcat only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, String label) {
        Log.d("MobclickAgent", eventId + ": " + label);
    }

    public static void reportError(Context context, String error) {
        Log.e("MobclickAgent", error);
    }
}

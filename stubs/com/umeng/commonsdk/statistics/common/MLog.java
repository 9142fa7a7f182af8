// Stand-in for umeng common's MLog (the served AAR's old bytecode fails verification under Robolectric): logs to logcat.
package com.umeng.commonsdk.statistics.common;

import android.util.Log;

public class MLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

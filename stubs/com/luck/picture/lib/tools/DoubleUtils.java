// Stands in for PictureSelector's repeated-click guard (DoubleUtils).
package com.luck.picture.lib.tools;

public final class DoubleUtils {
    private static final long MIN_INTERVAL_MS = 800;
    private static long lastTime;

    private DoubleUtils() {
    }

    /** True when called again within a short interval of the previous call (the action is then skipped). */
    public static synchronized boolean isFastDoubleClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean tooSoon = lastTime != 0 && now - lastTime < MIN_INTERVAL_MS;
        lastTime = now;
        return tooSoon;
    }
}

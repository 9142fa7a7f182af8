// Stands in for PictureSelector's repeated-click guard under its obfuscated name.
package com.luck.picture.lib.QD13;

public final class MR5 {
    private static final long MIN_INTERVAL_MS = 800;
    private static long lastTime;

    private MR5() {
    }

    /** True when called again within a short interval of the previous call (the action is then skipped). */
    public static synchronized boolean nW0() {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean tooSoon = lastTime != 0 && now - lastTime < MIN_INTERVAL_MS;
        lastTime = now;
        return tooSoon;
    }
}

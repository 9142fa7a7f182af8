/*
 * One listener set on several views debounces them together, since they share one lastClickTime.
 */
package com.app.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops repeated clicks arriving within MIN_INTERVAL ms of the last accepted
 * one (unless built with filterFastClick = false) and hands the others to onNormalClick.
 */
public abstract class OnNormalClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL = 500;
    private final boolean filterFastClick;
    private long lastClickTime;

    public OnNormalClickListener() {
        this(true);
    }

    public OnNormalClickListener(boolean filterFastClick) {
        this.filterFastClick = filterFastClick;
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or release clicks.
        long now = SystemClock.elapsedRealtime();
        // lastClickTime 0 means nothing was accepted yet, so the first click always passes; e.g.
        // accepted at 1000 ms, a click at 1400 is dropped (400 < 500).
        if (filterFastClick && lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        // Only accepted clicks restart the interval, so tapping every 300 ms still lets every
        // other tap through.
        lastClickTime = now;
        onNormalClick(v);
    }

    public abstract void onNormalClick(View v);
}

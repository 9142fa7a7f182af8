/*
 * Singleton that reports a window's display cutout asynchronously. requestInsets posts a task onto
 * the decor view's queue so the root insets are read later rather than during the call. The
 * listener always receives an InsetsInfo, which is empty with hasCutout false when there are no
 * insets or no cutout.
 */
package com.app.notch;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Reads the window's display cutout once the decor view is attached and reports it.
 */
public class NotchManager {
    private static final NotchManager instance = new NotchManager();

    public static NotchManager getInstance() {
        return instance;
    }

    public void requestInsets(Activity activity, final NotchScreen.OnInsetsListener listener) {
        // A null activity or a null listener makes the call a no-op, and no callback follows.
        if (activity == null || listener == null) return;
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                NotchScreen.InsetsInfo info = new NotchScreen.InsetsInfo();
                WindowInsets insets = decor.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null) {
                    info.cutoutRects.addAll(cutout.getBoundingRects());
                    info.hasCutout = true;
                }
                listener.onInsetsChanged(info);
            }
        });
    }
}

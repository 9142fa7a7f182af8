/*
 * Defines the listener type and the result holder that NotchManager fills: hasCutout and the
 * bounding rects, which stay an empty list when there is no cutout.
 */
package com.app.notch;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The display cutout (notch) of a window.
 */
public class NotchScreen {

    public interface OnInsetsListener {
        void onInsetsChanged(InsetsInfo insets);
    }

    public static class InsetsInfo {
        public boolean hasCutout;
        /** The cutout areas in window coordinates. */
        public List<Rect> cutoutRects = new ArrayList<>();
    }
}

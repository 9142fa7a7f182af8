/*
 * Pure size arithmetic with no state; non-positive input yields a min-by-min square.
 */
package com.app.util;

/**
 * Display size for a chat picture: the picture's aspect ratio fitted inside 120dp..200dp bounds.
 */
public class ImageUtil {

    public static int[] getPicFixWidtAndHeight(int width, int height) {
        int max = DisplayHelper.dp2px(200);
        int min = DisplayHelper.dp2px(120);
        if (width <= 0 || height <= 0) {
            return new int[]{min, min};
        }
        // Scales so the larger side becomes max: if max is 600 and min 360, 1200x300 gives scale
        // 0.5, so 600x150, then the short side is raised to 180.
        float scale = Math.min((float) max / width, (float) max / height);
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        // A very long or very thin picture keeps a minimum side so it stays tappable.
        return new int[]{Math.max(w, min / 2), Math.max(h, min / 2)};
    }
}

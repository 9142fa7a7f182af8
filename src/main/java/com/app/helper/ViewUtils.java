/*
 * Overlaps ViewHelper, but hide here means GONE, so a hidden view also gives up its layout space.
 */
package com.app.helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Null-safe show/hide and width changes.
 */
public class ViewUtils {

    public static void show(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void setViewWidth(View view, int width) {
        // A view without layout params is left unchanged; width is in pixels or a constant such as
        // MATCH_PARENT.
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) return;
        params.width = width;
        // Setting the params back requests a new layout, which changing the field alone would not.
        view.setLayoutParams(params);
    }
}

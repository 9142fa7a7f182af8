/*
 * Static visibility setters that do nothing for a null view, plus detaching a view so it can be
 * added to another parent.
 */
package com.app.helper;

import android.view.View;
import android.view.ViewGroup;

/**
 * Null-safe visibility changes and detaching a view from its parent.
 */
public class ViewHelper {

    public static void visible(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void invisible(View view) {
        if (view != null) view.setVisibility(View.INVISIBLE);
    }

    public static void gone(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void removeFromParent(View view) {
        // Only a ViewGroup parent can drop the child; a view with no parent, or a parent of
        // another kind, is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

// Stands in for the float window library's permission check (obfuscated name).
package com.yhao.floatwindow;

import android.content.Context;

public final class bX11 {
    private bX11() {
    }

    /**
     * True when a float window can be shown. This stand-in adds the window to the current activity's
     * own window, which needs no overlay permission.
     */
    public static boolean nW0(Context context) {
        return context != null;
    }
}

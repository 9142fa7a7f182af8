// Stands in for the float window library's permission request (FloatActivity): answers the listener.
package com.yhao.floatwindow;

import android.content.Context;

public final class FloatActivity {
    private FloatActivity() {
    }

    /** Asks for the right to show float windows and tells the listener the outcome. */
    public static void nW0(Context context, bA10 listener) {
        // Never asks the user; the library opens the system overlay permission screen.
        if (bX11.nW0(context)) {
            listener.nW0();
        } else {
            listener.kB1();
        }
    }
}

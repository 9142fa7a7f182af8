/*
 * Most sizes come from Resources.getSystem() display metrics and need no context. The real width
 * and the keyboard check read the window manager and an activity's decor view instead.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen sizes and dp/px conversion from the display metrics.
 */
public class DisplayHelper {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp2px(float dp) {
        // Adds 0.5 before truncating, so 6dp at density 2.75 is 16.5 + 0.5 = 17px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int pxToDp(int px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getWidthPixels() {
        return metrics().widthPixels;
    }

    public static int getHeightPixels() {
        return metrics().heightPixels;
    }

    /** Screen size in pixels: x is the width, y the height. */
    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** Full width of the display including system decorations. */
    public static int getWindowRealWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include system decorations, unlike widthPixels above.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    /** True when the soft keyboard covers part of the activity's window. */
    public static boolean isSoftShowing(Activity activity) {
        if (activity == null) return false;
        View decor = activity.getWindow().getDecorView();
        int screenHeight = decor.getHeight();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // Counts the keyboard as showing when more than a quarter of the decor height is hidden,
        // e.g. decor 2000 with visible bottom 1200 gives 800 > 500. An unmeasured decor of height
        // 0 gives false.
        return screenHeight - rect.bottom > screenHeight / 4;
    }
}

/*
 * Reads system bar heights from the platform's own dimension resources and adjusts windows and
 * title bars for drawing under the status bar. fitTitleBar calls fullScreen on every call but
 * grows the title bar only once, marking the view with a tag.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar sizes, full-screen (content drawn under a transparent status bar) and
 * title bars moved below the status bar.
 */
public class StatusBarHelper {
    private static final StatusBarHelper instance = new StatusBarHelper();

    public static StatusBarHelper getInstance() {
        return instance;
    }

    private static int dimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // Zero when the platform has no resource of that name.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    /** Lays the activity's content out under a transparent status bar. */
    public static void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Drawing system bar backgrounds is needed for setStatusBarColor to take effect; with the
        // translucent flag cleared, the transparent colour shows the content beneath.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Makes the screen full-screen and moves the title bar's content below the status bar by growing
     * its top padding (and a fixed height) by the status bar height; done once per view.
     */
    public void fitTitleBar(Activity activity, View titleBar) {
        if (activity == null || titleBar == null) return;
        fullScreen(activity);
        // The tag is keyed by the view's own id, so titleBar needs an id from resources; the flag
        // stops repeated calls from adding the height again.
        if (Boolean.TRUE.equals(titleBar.getTag(titleBar.getId()))) return;
        titleBar.setTag(titleBar.getId(), Boolean.TRUE);
        int statusBar = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // Only a fixed height grows, since MATCH_PARENT and WRAP_CONTENT are negative. Example:
        // height 144 and a 72px status bar give height 216 and 72 more top padding.
        if (params != null && params.height > 0) {
            params.height += statusBar;
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBar,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}

/*
 * Holds one shared instance with no state; adjustTitleBar passes the activity and view straight to
 * StatusBarHelper.fitTitleBar.
 */
package com.app.titlebar;

import android.app.Activity;
import android.view.View;

import com.app.util.StatusBarHelper;

/**
 * Places a screen's title bar below the status bar of a full-screen page.
 */
public class TitleBarHelper {
    private static final TitleBarHelper instance = new TitleBarHelper();

    public static TitleBarHelper getInstance() {
        return instance;
    }

    public void adjustTitleBar(Activity activity, View titleBar) {
        StatusBarHelper.getInstance().fitTitleBar(activity, titleBar);
    }
}

/*
 * One shared instance with no state; setupRootView hands the root view to
 * StatusBarHelper.fitTitleBar, the same call used for title bars.
 */
package com.app.ui;

import android.app.Activity;
import android.view.View;

import com.app.util.StatusBarHelper;

/**
 * Sets up a page's root view for the full-screen window: its content starts below the status bar.
 */
public class RootViewHelper {
    private static final RootViewHelper instance = new RootViewHelper();

    public static RootViewHelper getInstance() {
        return instance;
    }

    public void setupRootView(Activity activity, View rootView) {
        StatusBarHelper.getInstance().fitTitleBar(activity, rootView);
    }
}

/*
 * Read by ELoginHelper.login, which inflates the layout and wires a click listener for each id it
 * finds. The inflated view is then registered under the layout id turned into a string.
 */
package com.app.elogin;

import java.util.Map;

/**
 * A layout of the app's own shown on the one-key sign-in page; a click on a view whose id is a key
 * of clickTags reaches AuthPageListener.onEvent with the value as event code.
 */
public class CustomViewConfig {
    private final int layoutId;
    private final Map<Integer, String> clickTags;

    public CustomViewConfig(int layoutId, Map<Integer, String> clickTags) {
        this.layoutId = layoutId;
        this.clickTags = clickTags;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public Map<Integer, String> getClickTags() {
        return clickTags;
    }
}

/*
 * Base tip layout: subclasses override layout to add views to the overlay beside a HighlightInfo.
 * The base layout adds nothing.
 */
package com.app.views.guideview;

import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutStyle {
    protected int offsetX, offsetY;
    protected View targetView;

    public LayoutStyle(int offsetY) {
        this(offsetY, 0);
    }

    /**
     * offsetY is the first parameter.
     */
    public LayoutStyle(int offsetY, int offsetX) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Adds to the current offset rather than replacing it.
     */
    public void shiftX(int offsetX) {
        this.offsetX += offsetX;
    }

    public void layout(HighlightInfo info, final ViewGroup parent) {

    }

}

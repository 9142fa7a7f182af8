/*
 * ViewPager whose swipe paging can be turned off. With noScroll set, both touch handlers return
 * false, so the pager neither takes gestures from its pages nor handles them itself. noScroll is
 * false by default.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets the child views keep the whole gesture while paging is off.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }
}

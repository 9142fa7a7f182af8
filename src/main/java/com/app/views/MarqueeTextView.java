/*
 * Text view whose reported focus state can be set directly, so its marquee can keep scrolling
 * without real input focus. The state starts as true, and setFocused changes it.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ansen.shape.AnsenTextView;

public class MarqueeTextView extends AnsenTextView {

    private boolean focused = true;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 返回可设置的焦点状态，使跑马灯在控件没有真正获得焦点时也能滚动
     */
    @Override
    public boolean isFocused() {
        return focused;
    }

    public void setFocused(Boolean focused) {
        this.focused = focused;
    }
}

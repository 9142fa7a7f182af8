/*
 * One shared instance; onTouchEvent maps the touch to a character offset through the TextView's
 * Layout and handles it only when a ClickableSpan covers that offset. Returning false everywhere
 * else leaves the event to the view's other handlers.
 */
package com.app.views;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that takes only touches on a link, so touches elsewhere reach the parent (a list
 * row's own click).
 */
public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Moves and cancels are never consumed.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Removing padding and adding scroll converts view coordinates into layout coordinates.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        android.text.Layout layout = widget.getLayout();
        if (layout == null) return false;
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // A touch right of the line's text would map to the line's last offset, so it is treated
        // as hitting no link.
        ClickableSpan[] links = x <= layout.getLineWidth(line) ? buffer.getSpans(offset, offset, ClickableSpan.class) : new ClickableSpan[0];
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            return false;
        }
        // Down highlights the link's text as a selection; only up runs the click.
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }
}

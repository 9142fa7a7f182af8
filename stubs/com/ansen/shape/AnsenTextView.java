// Stands in for the ansen shape library's AnsenTextView: a TextView with a shape background and selected/unselected icons.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnsenTextView extends TextView {
    private AnsenShape shape;
    private int selectDrawable, unselectDrawable;

    public AnsenTextView(Context context) {
        this(context, null);
    }

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AnsenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        shape = new AnsenShape(getContext(), attrs);
        shape.apply(this);
    }

    public AnsenShape getShape() {
        return shape;
    }

    /** Redraws the shape from its current attributes. */
    public void nW0() {
        shape.apply(this);
    }

    /** Sets the selected state, redrawing the shape when refresh is true. */
    public void nW0(boolean selected, boolean refresh) {
        super.setSelected(selected);
        if (refresh) {
            shape.apply(this);
            Yi3();
        }
    }

    public void setSolidColor(int color) {
        shape.setSolidColor(color);
        shape.apply(this);
    }

    public void setSelectDrawable(int resId) {
        selectDrawable = resId;
    }

    public void setUnselectDrawable(int resId) {
        unselectDrawable = resId;
    }

    /** Shows the selected or unselected icon (left of the text) for the current state. */
    public void Yi3() {
        int res = isSelected() ? selectDrawable : unselectDrawable;
        if (res != 0) {
            setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (shape != null) {
            shape.apply(this);
            Yi3();
        }
    }
}

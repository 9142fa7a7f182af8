// Stands in for the ansen shape library's AnsenLinearLayout: a LinearLayout with a shape background (see AnsenShape).
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AnsenLinearLayout extends LinearLayout {
    private AnsenShape shape;

    public AnsenLinearLayout(Context context) {
        this(context, null);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        shape = new AnsenShape(getContext(), attrs);
        shape.apply(this);
    }

    /** Redraws the shape from its current attributes. */
    public void nW0() {
        shape.apply(this);
    }

    public void setStrokeColor(int color) {
        shape.setStrokeColor(color);
        shape.apply(this);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (shape != null) {
            shape.apply(this);
        }
    }
}

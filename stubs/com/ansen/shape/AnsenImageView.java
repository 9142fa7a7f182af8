// Stands in for the ansen shape library's AnsenImageView: an ImageView with a shape background (see AnsenShape).
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnsenImageView extends ImageView {
    private AnsenShape shape;

    public AnsenImageView(Context context) {
        this(context, null);
    }

    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AnsenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        shape = new AnsenShape(getContext(), attrs);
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

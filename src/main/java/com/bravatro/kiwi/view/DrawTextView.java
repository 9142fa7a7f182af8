/*
 * Adds nothing to AppCompatTextView: each of the three constructors passes straight to the
 * superclass, so the view works the same when inflated from XML or built in code.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The family list's detail text; a plain text view with its compound drawables.
 */
public class DrawTextView extends AppCompatTextView {
    public DrawTextView(Context context) {
        super(context);
    }

    public DrawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

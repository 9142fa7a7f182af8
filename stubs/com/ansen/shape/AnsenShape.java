// Stands in for the ansen shape library's shape attributes: a rounded, stroked background that follows the selected state.
package com.ansen.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Read from the layout attributes ansen_solid_color, ansen_stroke_color, ansen_stroke_width,
 * ansen_corner_radius, ansen_select_solid_color and ansen_select_stroke_color.
 */
public class AnsenShape {
    private static final String[] NAMES = {"ansen_solid_color", "ansen_stroke_color", "ansen_stroke_width",
            "ansen_corner_radius", "ansen_select_solid_color", "ansen_select_stroke_color"};
    private static int[] ids, sorted;
    public int solidColor, strokeWidth, selectSolidColor, selectStrokeColor;
    /** Stroke colour. */
    public int pr31;
    public float cornerRadius;
    private boolean used, selectSolidSet, selectStrokeSet;

    AnsenShape(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        if (ids == null) {
            ids = new int[NAMES.length];
            for (int i = 0; i < NAMES.length; i++) {
                ids[i] = context.getResources().getIdentifier(NAMES[i], "attr", context.getPackageName());
            }
            sorted = ids.clone();
            Arrays.sort(sorted);
        }
        if (sorted[0] == 0) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        try {
            for (int i = 0; i < NAMES.length; i++) {
                int index = Arrays.binarySearch(sorted, ids[i]);
                if (!a.hasValue(index)) {
                    continue;
                }
                used = true;
                switch (i) {
                    case 0: solidColor = a.getColor(index, 0); break;
                    case 1: pr31 = a.getColor(index, 0); break;
                    case 2: strokeWidth = a.getDimensionPixelSize(index, 0); break;
                    case 3: cornerRadius = a.getDimension(index, 0); break;
                    case 4: selectSolidColor = a.getColor(index, 0); selectSolidSet = true; break;
                    default: selectStrokeColor = a.getColor(index, 0); selectStrokeSet = true; break;
                }
            }
        } finally {
            a.recycle();
        }
    }

    void setSolidColor(int color) {
        solidColor = color;
        used = true;
    }

    void setStrokeColor(int color) {
        pr31 = color;
        used = true;
    }

    /** Draws the shape as the view's background, in the view's selected or normal colours. */
    void apply(View view) {
        if (!used && pr31 == 0) {
            return;
        }
        boolean selected = view.isSelected();
        GradientDrawable d = new GradientDrawable();
        d.setColor(selected && selectSolidSet ? selectSolidColor : solidColor);
        d.setCornerRadius(cornerRadius);
        if (strokeWidth > 0 || pr31 != 0) {
            d.setStroke(Math.max(strokeWidth, 1), selected && selectStrokeSet ? selectStrokeColor : pr31);
        }
        view.setBackground(d);
    }
}

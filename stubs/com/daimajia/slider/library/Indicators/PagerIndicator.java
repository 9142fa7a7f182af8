// Stands in for daimajia slider's PagerIndicator: a row of dots, the current page's dot highlighted.
package com.daimajia.slider.library.Indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerIndicator extends LinearLayout {
    public enum IndicatorVisibility { Visible, Invisible }

    private ViewPager pager;
    private IndicatorVisibility visibility = IndicatorVisibility.Visible;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorVisibility(IndicatorVisibility v) {
        visibility = v;
        redraw();
    }

    /** Follows the pager's pages and its adapter's count. */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                redraw();
            }
        });
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraw();
            }
        });
        redraw();
    }

    private void redraw() {
        removeAllViews();
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (visibility == IndicatorVisibility.Invisible || count < 2) {
            return;
        }
        // The dot size and colours are fixed and the XML attributes are ignored, unlike the real
        // PagerIndicator, which reads its colours and sizes from attributes.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == pager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(view, lp);
        }
    }
}

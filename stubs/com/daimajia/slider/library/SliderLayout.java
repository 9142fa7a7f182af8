// Stands in for daimajia slider's SliderLayout: pages through its slides, cycling on its own.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {
    private static final long CYCLE_MS = 4000;
    private final List<BaseSliderView> slides = new ArrayList<>();
    private final ViewPager pager;
    private PagerIndicator indicator;
    private boolean cycling = true;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = slides.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    /**
     * The stub animates back from the last slide to the first, where the real SliderLayout keeps
     * moving forward on an endless pager.
     */
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (cycling && slides.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
                postDelayed(this, CYCLE_MS);
            }
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(BaseSliderView slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
        if (cycling) {
            startAutoCycle();
        }
    }

    /** Removes all slides. */
    public void removeAllSliders() {
        slides.clear();
        adapter.notifyDataSetChanged();
    }

    /** Starts cycling through the slides. */
    public void startAutoCycle() {
        cycling = true;
        removeCallbacks(cycle);
        postDelayed(cycle, CYCLE_MS);
    }

    /** Stops cycling. */
    public void stopAutoCycle() {
        cycling = false;
        removeCallbacks(cycle);
    }

    /** Stops cycling and lets go of the slides. */
    public void Yi3() {
        stopAutoCycle();
        removeAllSliders();
    }

    public void setCustomIndicator(PagerIndicator pagerIndicator) {
        indicator = pagerIndicator;
        indicator.setViewPager(pager);
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        // This does nothing until setCustomIndicator is called, because the stub has no indicator
        // of its own. The real SliderLayout comes with a built-in one.
        if (indicator != null) {
            indicator.setIndicatorVisibility(visibility);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}

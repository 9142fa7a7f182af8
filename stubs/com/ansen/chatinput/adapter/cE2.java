// Stands in for the ansen chat input's grid pager adapter (obfuscated name): one GridView per page.
package com.ansen.chatinput.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class cE2 extends PagerAdapter {
    private final GridView[] pages;

    public cE2(GridView[] pages) {
        this.pages = pages;
    }

    /** The grid of the given page. */
    public GridView nW0(int index) {
        return pages[index];
    }

    /** Redraws every page's grid. */
    public void Yi3() {
        for (GridView page : pages) {
            if (page.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) page.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridView page = pages[position];
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

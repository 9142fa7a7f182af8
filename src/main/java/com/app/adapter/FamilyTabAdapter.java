/*
 * ViewPager adapter whose pages come from fragments or from tab menus, kept in step with a
 * SlidingTabLayout. tabMenus holds the accepted menus in page order, alongside the fragments and
 * titles lists inherited from TabPagerAdapter. setTabs rebuilds all three lists together, and
 * refresh redraws both the pager and the tabs. findFragment lets callers reuse a fragment already
 * shown for a menu, and release removes every page fragment from the fragment manager.
 */
package com.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab pages bound to a ViewPager and its SlidingTabLayout, built from added fragments or from
 * server tab menus (each menu carries its fragment, see TabMenu.setFragment).
 */
public class FamilyTabAdapter extends TabPagerAdapter {
    /**
     * Holds only menus that carried a fragment, in the same order as the pages.
     */
    private final List<TabMenu> tabMenus = new ArrayList<>();
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    public FamilyTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void bind(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        if (viewPager != null) {
            viewPager.setAdapter(this);
            // The adapter is set first because the tab layout takes its page titles from the
            // pager's adapter.
            if (tabLayout != null) tabLayout.setViewPager(viewPager);
        }
    }

    public void bindViews(ViewPager viewPager, SlidingTabLayout tabLayout) {
        bind(viewPager, tabLayout);
    }

    public void setupWith(ViewPager viewPager, SlidingTabLayout tabLayout) {
        bind(viewPager, tabLayout);
    }

    /** Redraws pages and tabs after fragments were added or replaced. */
    public void refresh() {
        notifyDataSetChanged();
        // The tab strip is redrawn only after bind has supplied both views.
        if (tabLayout != null && viewPager != null) tabLayout.notifyDataSetChanged();
    }

    public void notifyTabs() {
        refresh();
    }

    /** The fragment already shown for a menu with the same code (or title), else null. */
    public Fragment findFragment(TabMenu menu) {
        if (menu == null) return null;
        for (TabMenu shown : tabMenus) {
            // A menu with a code matches by code alone; one without a code matches by title. For
            // example, code "a" finds a shown menu with code "a" even if the titles differ, while
            // a menu with neither code nor title matches nothing.
            boolean same = menu.getCode() != null ? menu.getCode().equals(shown.getCode())
                    : menu.getTitle() != null && menu.getTitle().equals(shown.getTitle());
            if (same && shown.getFragment() != null) return shown.getFragment();
        }
        return null;
    }

    /** Replaces the pages by the menus' fragments and titles. */
    public void setTabs(List<TabMenu> menus) {
        tabMenus.clear();
        fragments.clear();
        titles.clear();
        if (menus != null) {
            for (TabMenu menu : menus) {
                // Menus without a fragment are left out, so page indices count only the kept
                // menus. For example, menus [A, B without fragment, C] give page 0 for A and page
                // 1 for C.
                if (menu.getFragment() == null) continue;
                tabMenus.add(menu);
                addFragment(menu.getFragment(), menu.getTitle());
            }
        }
        refresh();
    }

    public void setTabMenus(List<TabMenu> menus) {
        setTabs(menus);
    }

    /** Removes the pages' fragments from the fragment manager and forgets them. */
    public void release() {
        // The transaction is skipped when the manager is destroyed or its state is saved. In that
        // case the fragments are only forgotten, not removed.
        if (!fragmentManager.isDestroyed() && !fragmentManager.isStateSaved()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment.isAdded()) transaction.remove(fragment);
            }
            // Committed now so the fragments are gone before the lists are cleared and before a
            // later setTabs adds new pages.
            transaction.commitNowAllowingStateLoss();
        }
        fragments.clear();
        titles.clear();
        tabMenus.clear();
    }
}

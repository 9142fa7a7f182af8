/*
 * Hosts a ViewPager of nearby, recommend and newest fragments behind a sliding tab strip, built
 * once the user list request answers. onFirstLoad starts that request through UserListPresenter.
 * onUserListLoaded caches a non-null result and calls setupTabs, which waits until the fragment is
 * attached and builds FamilyTabAdapter only once. reInitFragments maps server tab menus onto
 * fragments by style and reuses fragments the adapter already holds. Visibility changes are
 * forwarded to each attached child BaseFragment.
 */
package c.m.m.yuanfen.tab;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.m.m.auth.yuanfen.R;

import com.app.activity.BaseFragment;
import com.app.adapter.FamilyTabAdapter;
import com.app.executor.ThreadPoolManager;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.ui.RootViewHelper;
import com.flyco.tablayout.SlidingTabLayout;
import c.m.nearby.NearbyFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class YuanFenTabFragment extends BaseFragment implements UserListView, OnRefreshLoadMoreListener {

    protected ViewPager viewPager;
    protected SlidingTabLayout tabLayout;
    protected FamilyTabAdapter fragmentAdapter;
    protected UserListPresenter presenter;
    private View rootView;
    public NearbyFragment nearFragment;
    private c.m.recommend.RecommendFragment recommendFragment;
    private c.m.recommend.ui.newest.NewestFragment newsetFragment;
    private List<TabMenu> tabMenus;
    private boolean retried = false;



    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_yuanfen_tab_cmm_auth);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);

        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        rootView = findViewById(R.id.ll_rootview);
        // Keeps two pages on each side alive, so all three default tabs stay created whichever one
        // is showing.
        viewPager.setOffscreenPageLimit(2);

        setNeedStatistical(false);

        RootViewHelper.getInstance().setupRootView(getActivity(), rootView);
    }

    protected synchronized void setupTabs(List<TabMenu> tabMenus) {
        // Fragment not attached yet: retry shortly
        if (!isAdded()) {
            // Retries every 100ms on the main executor until the fragment is attached, passing the
            // same tabMenus each time.
            ThreadPoolManager.getInstance().getMainExecutor().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    setupTabs(tabMenus);
                }
            }, 100);
            return;
        }
        // Makes setup one-shot: once the adapter exists, later calls return here.
        if (fragmentAdapter != null) return;
        fragmentAdapter = new FamilyTabAdapter(getChildFragmentManager());
        fragmentAdapter.setupWith(viewPager, tabLayout);
        // A non-empty menu list goes to reInitFragments; otherwise three default tabs are added in
        // the order nearby, recommend, newest, and page 1 (recommend) is shown first.
        if (tabMenus != null && tabMenus.size() > 0) {
            reInitFragments(tabMenus);
        } else {
            fragmentAdapter.addFragment(nearFragment = new NearbyFragment(), getString(R.string.nearby_person));
            fragmentAdapter.addFragment(recommendFragment = new c.m.recommend.RecommendFragment(), "推荐");
            fragmentAdapter.addFragment(newsetFragment = new c.m.recommend.ui.newest.NewestFragment(), "最新");
            fragmentAdapter.notifyTabs();
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onFirstLoad() {
        className = "YuanFenTabFragment";
        presenter.loadUserList();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Before setupTabs has run there are no child fragments to notify.
        if (fragmentAdapter == null) return;
        for (Fragment fragment : fragmentAdapter.getFragments()) {
            if (fragment instanceof BaseFragment) {
                // Children that are not yet attached are skipped.
                if (!fragment.isAdded()) continue;
                ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused on later calls.
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected int getCurrentFragmentIndex() {
        if (tabLayout != null) {
            return tabLayout.getCurrentTab();
        } else {
            return 0;
        }
    }

    @Override
    public void onUserListLoaded(UserListP userList) {
        if (userList == null) {
            // A null result still builds the default tabs, but only on the first null; later nulls
            // are ignored here.
            if (!retried){
                setupTabs(null);
                retried = true;
            }
            return;
        }
        // Non-null results are cached under the key yuanfen before the tabs are built.
        com.app.controller.AppServiceFacade.getDataCache().saveData("yuanfen", userList);
        setupTabs(null);
    }

    @Override
    public void reInitFragments(List<TabMenu> tabMenus) {
        // Needs the adapter from setupTabs; if it is absent the menus are dropped without being
        // stored.
        if (tabMenus == null || fragmentAdapter == null || tabMenus.size() ==0) {
            return;
        }
        this.tabMenus =  tabMenus;
        for (TabMenu menu: tabMenus) {
            // Styles are matched exactly; a menu with any other style gets no fragment but is
            // still passed to setTabMenus.
            if ("recommend".equals(menu.getStyle())) {
                // A fragment the adapter already holds for this menu is reused; only newly created
                // fragments replace the matching field.
                Fragment fragment = fragmentAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = recommendFragment = new c.m.recommend.RecommendFragment(menu, this);
                }
                menu.setFragment(fragment);
            } else if ("near".equals(menu.getStyle())) {
                Fragment fragment = fragmentAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = nearFragment = new NearbyFragment(menu, this);
                }
                menu.setFragment(fragment);
            } else if ("newset".equals(menu.getStyle())) {
                Fragment fragment = fragmentAdapter.findFragment(menu);
                if (fragment == null) {
                    fragment = newsetFragment = new c.m.recommend.ui.newest.NewestFragment(menu, this);
                }
                menu.setFragment(fragment);
            }
        }
        fragmentAdapter.setTabMenus(tabMenus);
    }
}

/*
 * Covers the family list in two hosts: the standalone page opened through the router, and the
 * family tab inside MainActivity. openPage waits until the ViewPager's adapter holds tabs, because
 * the tabs arrive by request. tabList reaches a tab's FamilyTabFragment through FamilyTabAdapter,
 * waits for rows and lays the list out so its children can be read and clicked. Tests read
 * banners, the my-family card, tab rows, the search dialog and the create button, then change
 * BackendServer's state and pull to refresh. They assert on what is shown and on the intents the
 * app starts.
 */
package com.voicechat.app.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import com.app.adapter.FamilyTabAdapter;
import com.app.controller.AppFacade;
import com.bravatro.assemble.activity.MainActivity;
import com.voicechat.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.family.list.FamilyListFragment;
import app.family.tab.FamilyTabFragment;
import c.m.m.activity.CreateFamilyActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.FamilyListPageActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import server.BackendServer;

/** The family list (page and main tab): banners, my family, category tabs, create, search, refresh. */
@RunWith(RobolectricTestRunner.class)
public class FamilyListTest extends FamilyTestBase {

    /**
     * Waiting for a non-null adapter with at least one page covers the delay of the request that
     * supplies the tabs; callers can then index tabs directly.
     */
    private static Activity openPage() {
        AppFacade.getNavigator().getRouter().openFamilyList("");
        Activity page = open(FamilyListPageActivityCMM.class);
        waitFor(() -> tabs(page).getAdapter() != null && tabs(page).getAdapter().getCount() > 0);
        return page;
    }

    /**
     * Both overloads search from a root view, so the same helpers work for a whole activity and
     * for the fragment view inside MainActivity.
     */
    private static ViewPager tabs(Activity activity) {
        return tabs(activity.getWindow().getDecorView());
    }

    private static ViewPager tabs(View root) {
        return root.findViewById(R.id.viewpager);
    }

    private static RecyclerView tabList(Activity activity, int index) {
        return tabList(activity.getWindow().getDecorView(), index);
    }

    /** The list of the tab (laid out, so its rows exist). */
    private static RecyclerView tabList(View root, int index) {
        // getFragment(index) on the adapter gives the tab's fragment; its view must already exist,
        // which holds once the pager has created that page.
        FamilyTabFragment tab = (FamilyTabFragment) ((FamilyTabAdapter) tabs(root).getAdapter()).getFragment(index);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return laidOut(list);
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Measures at an exact 1080 pixel width and at most 2000 high, then lays out at the
        // measured size; only rows that fit in that height become children, which is enough for
        // the three rows the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent, asserts it opens FamilyDetailActivityCMM and returns the id
     * the navigator put in it, so each call consumes exactly one started screen.
     */
    private static String startedFamilyId() {
        Intent intent = started(FamilyDetailActivityCMM.class);
        return AppFacade.getNavigator().getIntentString(intent);
    }

    @Test
    public void pageShowsBannersMyFamilyAndTheFamiliesByTab() {
        login(104);
        Activity page = openPage();
        // The seed has two family banners.
        assertEquals(2, ((Banner) page.findViewById(R.id.banner)).getRealCount());
        // User 104 belongs to 201, so the my-family card shows in place of the create button; the
        // count of 4 is 104, 102, 103 and 105.
        assertTrue(shown(page, R.id.cl_family_root));
        assertFalse(shown(page, R.id.tv_create_family));
        assertEquals("星光家族", text(page.getWindow().getDecorView(), R.id.tv_family_name));
        assertEquals("4", text(page.getWindow().getDecorView(), R.id.tv_person_number));

        ViewPager pager = tabs(page);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("活跃", pager.getAdapter().getPageTitle(0));
        // The active tab lists all three seed families, with 星光家族 first and 音乐小屋 third.
        RecyclerView active = tabList(page, 0);
        assertEquals(3, active.getAdapter().getItemCount());
        assertEquals("星光家族", text(active.getChildAt(0), R.id.tv_name));
        assertEquals("音乐小屋", text(active.getChildAt(2), R.id.tv_name));

        // The third tab leaves out 202, so its two rows are 203 and then 201; clicking the second
        // row opens 201.
        pager.setCurrentItem(2);
        RecyclerView open = tabList(page, 2);
        assertEquals(2, open.getAdapter().getItemCount()); // 夜话家族 is closed to visitors
        assertEquals("音乐小屋", text(open.getChildAt(0), R.id.tv_name));
        open.getChildAt(1).performClick();
        assertEquals("201", startedFamilyId());

        // The my-family card also opens 201's detail; its avatar row has one entry per member, and
        // an avatar opens that user's detail.
        page.findViewById(R.id.cl_family_root).performClick();
        assertEquals("201", startedFamilyId());
        RecyclerView members = laidOut(page.findViewById(R.id.rv_family_avatar));
        assertEquals(4, members.getAdapter().getItemCount());
        members.getChildAt(0).performClick();
        started(UserDetailActivityCMM.class);
    }

    @Test
    public void aBannerTappedAfterTheBannersChangeOpensItsOwnPage() {
        login(104);
        Activity page = openPage();
        Banner banner = page.findViewById(R.id.banner);
        // A third banner is put at the front of the server's list after the page has loaded; the
        // refresh must reload it, so the first page opens the new banner's address and not the one
        // that held position 0 before.
        JSONObject added = new JSONObject();
        added.put("image_url", "");
        added.put("redirect_url", "url://m/family_week");
        BackendServer.state().banners.getJSONArray("family_activity").add(0, added);
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> banner.getRealCount() == 3);
        // The first child of the banner's ViewPager2 is its RecyclerView; laying it out creates
        // the page views so that page 0 can be tapped.
        RecyclerView pages = laidOut((RecyclerView) banner.getViewPager2().getChildAt(0));
        tap(pages.getChildAt(0));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BackendServer.baseUrl() + "/m/family_week", opened.getDataString());
    }

    @Test
    public void searchOpensTheFoundFamilyOrTellsTheReason() {
        login(101);
        Activity page = openPage();
        // view_top_right opens the search dialog; 999 matches no family, so only a toast appears
        // and no screen starts.
        page.findViewById(R.id.view_top_right).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edit)).setText("999");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> "家族不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("家族不存在", ShadowToast.getTextOfLatestToast());
        noScreenStarted();

        ((EditText) search.findViewById(R.id.edit)).setText("202");
        // tap is needed here because this is the second click on tv_search within the fast-click
        // window.
        tap(search.findViewById(R.id.tv_search));
        assertEquals("202", startedFamilyId());
    }

    @Test
    public void createFamilyOnlyWhenTheServerAllows() {
        login(101);
        Activity page = openPage();
        // User 101 has no family, so the create button shows, and the click opens
        // CreateFamilyActivityCMM without asking the server.
        assertTrue(shown(page, R.id.tv_create_family));
        assertFalse(shown(page, R.id.cl_family_root));
        page.findViewById(R.id.tv_create_family).performClick();
        started(CreateFamilyActivityCMM.class);

        // The page is not reloaded after switching to 104, so the button is still visible; this
        // time the server refuses, and only part of its message is matched.
        login(104); // in a family already: the server says why not
        tap(page.findViewById(R.id.tv_create_family));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("不能再创建"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("不能再创建"));
        noScreenStarted();
    }

    @Test
    public void mainFamilyTabRefreshesOnPull() {
        login(101);
        // MainActivity is built directly, not through started(); the family tab's view is found by
        // scanning the support fragments for FamilyListFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_family).performClick();
        View tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FamilyListFragment) tab = fragment.getView();
        }
        // A final copy of the view, so the lambdas below can read it.
        final View root = tab;
        waitFor(() -> tabs(root).getAdapter() != null && tabs(root).getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_create_family).getVisibility());
        assertEquals(3, tabList(root, 0).getAdapter().getItemCount());

        // Putting 101 into 203 and raising 202's active_score changes both the my-family card and
        // the order of the active tab, once the pull to refresh reloads them.
        BackendServer.state().members.get(203).put(101, 3);
        BackendServer.state().families.get(202).put("active_score", 5000);
        ((SmartRefreshLayout) root.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> root.findViewById(R.id.cl_family_root).getVisibility() == View.VISIBLE);
        assertEquals("音乐小屋", text(root, R.id.tv_family_name));
        assertEquals(View.GONE, root.findViewById(R.id.tv_create_family).getVisibility());
        // The rows update after the card does, so the active tab is waited for separately.
        waitFor(() -> "夜话家族".equals(text(tabList(root, 0).getChildAt(0), R.id.tv_name)));
        assertEquals("夜话家族", text(tabList(root, 0).getChildAt(0), R.id.tv_name));
    }
}

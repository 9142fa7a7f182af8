/*
 * Drives family 201's blacklist screen through the router against the backend's seeded state.
 * blacklist opens a fresh screen on each call, and rows returns that screen's list. blacklistMore
 * adds users directly to the backend's user map and blacklist so paging can be checked. The tests
 * cover relieving the one seeded entry, paging in pages of 20 up to the last page, and the refusal
 * toast a plain member gets.
 */
package com.voicechat.app.family;

import static com.voicechat.app.family.FamilyListTest.laidOut;
import static com.voicechat.app.family.FamilyListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppFacade;
import com.module.family_black.FamilyBlackWidgetCMM;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import c.m.m.activity.FamilyBlackActivityCMM;
import server.BackendServer;

/** The family blacklist: pages, load more up to the last page, relieving a user. */
@RunWith(RobolectricTestRunner.class)
public class FamilyBlackTest extends FamilyTestBase {

    private static Activity blacklist() {
        AppFacade.getNavigator().getRouter().openBlackList("201");
        return open(FamilyBlackActivityCMM.class);
    }

    private static RecyclerView rows(Activity screen) {
        return screen.findViewById(R.id.recyclerview);
    }

    /** More users on family 201's blacklist (new accounts 3000, 3001, ...). */
    private static void blacklistMore(int from, int count) {
        // Each new id is added both as a user and to family 201's blacklist, so its row has a
        // nickname to show.
        List<Integer> list = BackendServer.state().blacklists.get(201);
        for (int id = from; id < from + count; id++) {
            JSONObject user = new JSONObject();
            user.put("id", id);
            user.put("nickname", "用户" + id);
            BackendServer.state().users.put(id, user);
            list.add(id);
        }
    }

    @Test
    public void relievingAUserTakesThemOffTheList() {
        login(104);
        Activity screen = blacklist();
        // laidOut returns the list laid out, so its rows exist as child views.
        RecyclerView rows = laidOut(rows(screen));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(BackendServer.state().users.get(108).getString("nickname"), text(rows.getChildAt(0), R.id.tv_name));
        assertFalse(shown(screen, R.id.tv_empty));

        // Relieving removes the row, shows the empty view and empties the backend list. A freshly
        // opened screen then confirms the list stays empty.
        rows.getChildAt(0).findViewById(R.id.tv_relieve).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(shown(screen, R.id.tv_empty));
        assertTrue(BackendServer.state().blacklists.get(201).isEmpty());

        Activity again = blacklist();
        assertEquals(0, rows(again).getAdapter().getItemCount());
        assertTrue(shown(again, R.id.tv_empty));
    }

    @Test
    public void loadMoreStopsAtTheLastPage() {
        blacklistMore(3000, 24); // 25 in all: pages of 20 and 5
        login(104);
        Activity screen = blacklist();
        FamilyBlackWidgetCMM widget = find(screen, FamilyBlackWidgetCMM.class);
        assertEquals(20, rows(screen).getAdapter().getItemCount());

        // onLoadMore is called on the widget directly, with the screen's refresh layout.
        widget.onLoadMore((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout));
        waitFor(() -> rows(screen).getAdapter().getItemCount() == 25);
        assertEquals(25, rows(screen).getAdapter().getItemCount());

        // The short second page of 5 marked the end, so a further load-more adds nothing even
        // though 20 more users now exist.
        blacklistMore(4000, 20); // a third page now exists, but the screen got the last one already
        widget.onLoadMore((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout));
        settle();
        assertEquals(25, rows(screen).getAdapter().getItemCount());

        ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoRefresh(); // a pull starts again from page 1
        // The refresh reloads only page 1, so the 25 rows become the first 20.
        waitFor(() -> rows(screen).getAdapter().getItemCount() == 20);
        assertEquals(20, rows(screen).getAdapter().getItemCount());
    }

    @Test
    public void onlyManagersSeeTheBlacklist() {
        // User 103 is not a patriarch or elder, so the screen shows the refusal toast and no rows.
        login(103);
        Activity screen = blacklist();
        waitFor(() -> "只有族长和长老可以修改".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("只有族长和长老可以修改", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(screen).getAdapter().getItemCount());
    }
}

/*
 * Drives FamilyUpdateActivityCMM against BackendServer to check renaming a family, changing its
 * description and dissolving it. Each test signs in and builds the Family that the server would
 * show that viewer. It sets the Family's update_type to choose the edit mode, asks the router to
 * open the screen, and builds the activity from the intent the router started. submit fills
 * edt_content and taps commit. Outcomes are checked three ways: the latest toast, whether the
 * screen finishes with a result, and the family records in BackendServer's state.
 */
package com.voicechat.app.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.AppFacade;
import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.activity.MainActivity;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import c.m.m.activity.FamilyUpdateActivityCMM;
import server.BackendServer;

/** Editing the family's name or description, and dissolving it. */
@RunWith(RobolectricTestRunner.class)
public class FamilyEditTest extends FamilyTestBase {

    /**
     * Builds the Family through family(), so the screen gets the same fields a network load would
     * give that viewer; the update_type string is the only thing that decides which mode the
     * screen opens in.
     */
    private static Activity edit(int familyId, int userId, String type) {
        Family family = family(familyId, userId);
        family.setUpdate_type(type);
        AppFacade.getNavigator().getRouter().openFamilyUpdate(family, 20);
        return open(FamilyUpdateActivityCMM.class);
    }

    private static void submit(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.edt_content)).setText(text);
        // tap idles the clock for a second first, so repeated submits on the same screen are not
        // swallowed by the fast-click filter.
        tap(screen.findViewById(R.id.tv_commit));
    }

    @Test
    public void aNewNameShowsInTheDetail() {
        login(104);
        Activity screen = edit(201, 104, "update_name");
        assertEquals("星光家族", ((EditText) screen.findViewById(R.id.edt_content)).getText().toString());
        assertEquals("4/10", ((TextView) screen.findViewById(R.id.tv_length)).getText().toString());

        // The empty name is refused before any request, so the toast can be read at once, with no
        // waitFor, and the screen stays open.
        submit(screen, "");
        assertEquals("请输入家族昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A duplicate name is only refused by the server, so the test waits for the toast, then
        // checks that the stored name of 201 is unchanged.
        submit(screen, "夜话家族"); // family 202's name
        waitFor(() -> "家族名称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("星光家族", BackendServer.state().families.get(201).getString("name"));

        submit(screen, "星河家族");
        waitFor(screen::isFinishing);
        // Waiting for isFinishing alone is not enough, because the success toast can still be
        // pending at that point.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));   // shown after the page closed
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The caller gets the new name back as the EXTRA_PARAM string of the result intent.
        assertEquals("星河家族", shadowOf(screen).getResultIntent().getStringExtra(BaseActivity.EXTRA_PARAM));

        Activity detail = FamilyDetailTest.openDetail("201");
        assertEquals("星河家族", ((TextView) detail.findViewById(R.id.tv_family_name)).getText().toString());

        // Unlike the name, an empty description is accepted and stored as an empty string.
        Activity desc = edit(201, 104, "update_desc"); // the description may be cleared
        submit(desc, "");
        waitFor(desc::isFinishing);
        assertEquals("", BackendServer.state().families.get(201).getString("descriptions"));
    }

    @Test
    public void dissolvingNeedsAReasonAndGoesHome() {
        login(102); // a manager may not dissolve
        // The refusal comes from the server, so family 201 still exists afterwards.
        Activity refused = edit(201, 102, "family_dissolve");
        submit(refused, "不玩了");
        waitFor(() -> "只有族长可以解散家族".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(BackendServer.state().families.containsKey(201));

        login(104);
        Activity screen = edit(201, 104, "family_dissolve");
        submit(screen, "");
        // A missing reason is caught on the client, so the toast is already there when the
        // assertion runs.
        assertEquals("请填写解散原因", ShadowToast.getTextOfLatestToast());
        submit(screen, "不玩了");
        // A successful dissolve returns to MainActivity, deletes the family and resets member
        // 103's role to 0.
        started(MainActivity.class);
        assertFalse(BackendServer.state().families.containsKey(201));
        assertEquals(0, role(201, 103));
    }
}

/*
 * Checks the join-condition screen of family 202 as seen by its patriarch, 106, and what its
 * limits do to an applicant. The first test reads the seeded limits into the fields, rejects an
 * empty limit on the client, and saves a new fortune level. It then reopens the screen to see the
 * saved values and switches the family to open for all. The second test applies from the family
 * detail: first below the charm level, then after raising the applicant's level directly in
 * BackendServer's state. Results are read from toasts, stored family fields and the applicant's
 * user record.
 */
package com.voicechat.app.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppFacade;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import c.m.m.activity.FamilyJoinConditionActivityCMM;
import server.BackendServer;

/** Who may join: everyone, or members from a fortune / charm level. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJoinConditionTest extends FamilyTestBase {

    /**
     * Always opens family 202 as built for viewer 106, whatever user is signed in; the tests sign
     * in as 106 first.
     */
    private static Activity conditions() {
        AppFacade.getNavigator().getRouter().openJoinCondition(family(202, 106));
        return open(FamilyJoinConditionActivityCMM.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aLimitIsValidatedSavedAndReloaded() {
        login(106);
        JSONObject stored = BackendServer.state().families.get(202);
        Activity screen = conditions();
        // The seed limits are fortune level 2 and charm level 1, with the limit tab selected and
        // the level fields visible.
        assertEquals("2", text(screen, R.id.et_rich_value));
        assertEquals("1", text(screen, R.id.et_charm_value));
        assertTrue(screen.findViewById(R.id.tv_limit).isSelected());
        assertTrue(shown(screen, R.id.ll_rich_value));

        ((EditText) screen.findViewById(R.id.et_rich_value)).setText("");
        ((EditText) screen.findViewById(R.id.et_charm_value)).setText("");
        // With both fields empty the click is refused locally; settle then runs any pending work,
        // and the stored fortune level still reads 2, showing nothing was sent.
        screen.findViewById(R.id.tv_confirm).performClick();
        assertEquals("限制条件不能为空", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(2, stored.getIntValue("limit_fortune_level"));

        ((EditText) screen.findViewById(R.id.et_rich_value)).setText("5");
        // The condition line follows the fortune field as it changes, before anything is saved.
        assertEquals("当前加入家族条件：男性财富值满5级", text(screen, R.id.tv_condition));
        screen.findViewById(R.id.tv_confirm).performClick();
        waitFor(screen::isFinishing);
        assertEquals(1, stored.getIntValue("limit_join"));
        assertEquals(5, stored.getIntValue("limit_fortune_level"));
        // The charm field was left empty, so the saved charm level is 0; on reload that 0 shows as
        // an empty field rather than "0".
        assertEquals(0, stored.getIntValue("limit_charm_level"));

        Activity reloaded = conditions();
        assertEquals("5", text(reloaded, R.id.et_rich_value));
        assertEquals("", text(reloaded, R.id.et_charm_value));

        // Choosing everyone hides the level fields, and saving stores limit_join as 0.
        reloaded.findViewById(R.id.tv_all).performClick(); // everyone: no levels needed
        assertFalse(shown(reloaded, R.id.ll_rich_value));
        reloaded.findViewById(R.id.tv_confirm).performClick();
        waitFor(reloaded::isFinishing);
        assertEquals(0, stored.getIntValue("limit_join"));
    }

    @Test
    public void aJoinBelowTheLevelsIsRefusedAndOneUnderReviewIsAnApplication() {
        login(101); // a woman of charm level 0; 夜话家族 (202) wants charm level 1 and reviews applications
        Activity detail = FamilyDetailTest.openDetail("202");
        tap(detail.findViewById(R.id.tv_apply));
        // The server refuses this join, so the role in 202 stays 0.
        waitFor(() -> "未达到该家族的加入条件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未达到该家族的加入条件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, role(202, 101));

        // The charm level is raised in the server record only; the next tap sends a fresh request
        // that sees it.
        BackendServer.state().users.get(101).put("charm_level", 1);
        tap(detail.findViewById(R.id.tv_apply));
        waitFor(() -> "申请已提交，等待族长审核".equals(ShadowToast.getTextOfLatestToast()));
        // Because 202 reviews applications, the accepted join is only pending: the role stays 0
        // and the user's apply_family_id becomes 202.
        assertEquals(0, role(202, 101));
        assertEquals(202, BackendServer.state().users.get(101).getIntValue("apply_family_id"));
    }
}

/*
 * Opens the settings screen of family 201 through the detail's more button, as each role, and
 * checks which rows are shown and what they do. settings signs in first, so every call leaves the
 * app signed in as that user. The patriarch test changes the tourist switch and the apply setting,
 * checks the intents the edit rows start, and uploads an avatar through the picture selector.
 * Stored values are checked in BackendServer's state. The member test pins the family chat and
 * mutes it, both stored on the device through ChatListDM, then leaves the family and reopens its
 * detail.
 */
package com.voicechat.app.family;

import static com.voicechat.app.family.FamilyListTest.laidOut;
import static com.voicechat.app.family.FamilyListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.AppFacade;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.activity.MainActivity;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import c.m.m.activity.FamilyBlackActivityCMM;
import c.m.m.activity.FamilyJoinConditionActivityCMM;
import c.m.m.activity.FamilyManagementActivityCMM;
import c.m.m.activity.FamilyUpdateActivityCMM;
import server.BackendServer;

/** The family settings: rows by role, the patriarch's settings and avatar, leaving. */
@RunWith(RobolectricTestRunner.class)
public class FamilyManagementTest extends FamilyTestBase {

    /** The settings of family 201 as the user sees them (the detail's "more"). */
    private static Activity settings(int userId) {
        // Signing in inside the helper means each call in a test switches the user; the screen is
        // built from the intent the detail started.
        login(userId);
        Activity detail = FamilyDetailTest.openDetail("201");
        tap(detail.findViewById(R.id.iv_more));
        return open(FamilyManagementActivityCMM.class);
    }

    private static void assertRows(Activity screen, boolean visible, int... ids) {
        for (int id : ids) {
            // The resource entry name is the failure message, so a failed assertion names the row.
            assertEquals(screen.getResources().getResourceEntryName(id), visible, shown(screen, id));
        }
    }

    @Test
    public void eachRoleSeesItsOwnSettings() {
        // 104 is the patriarch; the seed apply setting reads 自动通过.
        Activity patriarch = settings(104);
        assertRows(patriarch, true, R.id.rl_review, R.id.rl_edit_avatar, R.id.rl_edit_nickname, R.id.rl_apply_setting, R.id.rl_family_join_condition,
                R.id.rl_black_list, R.id.rl_tourist, R.id.rl_transfer_family, R.id.rl_dissolution_family, R.id.rl_message_top);
        assertRows(patriarch, false, R.id.rl_exit, R.id.rl_report, R.id.rl_edit_frame_avatar);
        assertEquals("自动通过", text(patriarch.getWindow().getDecorView(), R.id.tv_apply_setting));

        // 102 is the manager: review, blacklist, join condition, tourist and exit, but none of the
        // patriarch's own rows.
        Activity elder = settings(102);
        assertRows(elder, true, R.id.rl_review, R.id.rl_black_list, R.id.rl_family_join_condition, R.id.rl_exit, R.id.rl_tourist);
        assertRows(elder, false, R.id.rl_edit_avatar, R.id.rl_edit_nickname, R.id.rl_dissolution_family, R.id.rl_transfer_family, R.id.rl_apply_setting);

        Activity member = settings(103);
        assertRows(member, true, R.id.rl_exit, R.id.rl_message_top, R.id.rl_no_disturb);
        assertRows(member, false, R.id.rl_review, R.id.rl_edit_avatar, R.id.rl_black_list, R.id.rl_family_join_condition, R.id.rl_tourist,
                R.id.rl_transfer_family, R.id.rl_dissolution_family);

        // 101 is in no family, so only the report row shows.
        Activity visitor = settings(101);
        assertRows(visitor, true, R.id.rl_report);
        assertRows(visitor, false, R.id.rl_exit, R.id.rl_message_top, R.id.rl_no_disturb, R.id.rl_review, R.id.rl_tourist, R.id.rl_dissolution_family);
    }

    @Test
    public void thePatriarchChangesTheFamilysSettings() throws Exception {
        Activity screen = settings(104);
        ((SwitchButton) screen.findViewById(R.id.sb_tourist)).setChecked(false);
        // The switch sends a request, so the stored visitor_pattern_status is polled until it
        // becomes 0.
        waitFor(() -> BackendServer.state().families.get(201).getIntValue("visitor_pattern_status") == 0);
        assertEquals(0, BackendServer.state().families.get(201).getIntValue("visitor_pattern_status"));

        screen.findViewById(R.id.rl_apply_setting).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        // The choices come in a dialog's RecyclerView, laid out so the first choice can be read
        // and clicked; choosing it stores auth_type 1 and relabels the row.
        RecyclerView list = laidOut(choices.findViewById(R.id.recyclerview));
        assertEquals("管理员审核", text(list.getChildAt(0), R.id.tv_name));
        list.getChildAt(0).performClick();
        waitFor(() -> BackendServer.state().families.get(201).getIntValue("auth_type") == 1);
        assertEquals(1, BackendServer.state().families.get(201).getIntValue("auth_type"));
        assertEquals("管理员审核", text(screen.getWindow().getDecorView(), R.id.tv_apply_setting));

        screen.findViewById(R.id.rl_edit_nickname).performClick();
        // Each row's intent is read back through the navigator: a Family with update_type
        // update_name for the name, and the id "201" for the blacklist.
        Family edited = AppFacade.getNavigator().getIntentValue(started(FamilyUpdateActivityCMM.class));
        assertEquals("update_name", edited.getUpdate_type());
        screen.findViewById(R.id.rl_black_list).performClick();
        assertEquals("201", AppFacade.getNavigator().getIntentString(started(FamilyBlackActivityCMM.class)));
        screen.findViewById(R.id.rl_family_join_condition).performClick();
        started(FamilyJoinConditionActivityCMM.class);

        // a new avatar: permission, the picture selector, the upload, the family update
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // RECORD_AUDIO and CAMERA are granted just before this click, and the click then starts
        // the picker for a result.
        screen.findViewById(R.id.rl_edit_avatar).performClick();
        // The picker's intent is kept so the result can be delivered back to the same request.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // A small file that begins with the PNG signature bytes, enough to have a real path to
        // upload.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // One 32 by 32 image/png LocalMedia is handed back as the picker's result; the screen
        // finishes once the upload and the family update are done.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(
                Collections.singletonList(new LocalMedia(picture.getPath(), "", "image/png", 32, 32))));
        waitFor(screen::isFinishing);
        // The new avatar_url is a path on the server under /files/family/.
        assertTrue(BackendServer.state().families.get(201).getString("avatar_url").startsWith("/files/family/"));
    }

    @Test
    public void aMemberLeavesTheFamily() {
        Activity screen = settings(103);
        // pinning and do-not-disturb stay on the device, in the family chat's entry
        ((SwitchButton) screen.findViewById(R.id.sb_message_top)).setChecked(true);
        // The pin toast appears at once, without a request.
        assertEquals("置顶成功", ShadowToast.getTextOfLatestToast());
        ((SwitchButton) screen.findViewById(R.id.sb_no_disturb)).setChecked(true);
        // Both flags sit on the ChatListDM entry found under id 3.
        assertTrue(ChatListDM.findByUserId(3).isTop());
        assertTrue(ChatListDM.findByUserId(3).getExtInfo().isDontDisturb());

        screen.findViewById(R.id.rl_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Leaving needs a confirm in a dialog; it ends at MainActivity, resets 103's role to 0 and
        // clears the family from the signed-in user.
        confirm.findViewById(R.id.tv_confirm).performClick();
        started(MainActivity.class);
        assertEquals(0, role(201, 103));
        assertNull(RuntimeData.getInstance().getUser().getFamily());

        // Reopened as a visitor, the detail offers the apply button and hides the members' bottom
        // bar.
        Activity again = FamilyDetailTest.openDetail("201");
        assertTrue(shown(again, R.id.tv_apply));
        assertFalse(shown(again, R.id.ll_bottom));
    }
}

/*
 * Drives family detail screens through the router with users who hold different roles in family
 * 201, and checks what each user sees and can start. openDetail routes to a family, builds the
 * detail screen and waits for its root view, so each call returns a freshly loaded screen. Opening
 * a second detail screen is how the tests see state an earlier action changed. Actions are checked
 * through the next started screen, ShadowDialog, toasts, and the backend's family and file maps.
 */
package com.voicechat.app.family;

import static com.voicechat.app.family.FamilyListTest.laidOut;
import static com.voicechat.app.family.FamilyListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.controller.AppFacade;
import com.app.controller.AppServiceFacade;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.Family;
import com.app.views.guideview.GuideView;
import com.bravatro.assemble.activity.MainActivity;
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

import bzq.vnui.pccnth.detail.FamilyDetailWidget;
import c.m.m.activity.CreateVoiveRoomActivityCMM;
import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.KiwiVoiceRoomActivity;
import c.m.m.module.share.ShareDialog;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.FamilyMembersActivityCMM;
import c.m.m.activity.FamilyUpdateActivityCMM;
import server.BackendServer;

/** The family detail: the family, join, sign-in, chat, members, announcement, guide, cover. */
@RunWith(RobolectricTestRunner.class)
public class FamilyDetailTest extends FamilyTestBase {

    static Activity openDetail(String familyId) {
        AppFacade.getNavigator().getRouter().openFamilyDetail(familyId);
        Activity detail = open(FamilyDetailActivityCMM.class);
        // The root view becomes visible only after the family has loaded, so this wait ensures the
        // screen's fields are filled.
        waitFor(() -> shown(detail, R.id.root_view));
        return detail;
    }

    /**
     * Overload of the static text import for Activity lookups by view id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void joiningAndSigningInShowOnTheNextLoad() {
        // User 101 is outside family 201, so the join button shows while the bottom bar and
        // sign-in do not.
        login(101);
        Activity detail = openDetail("201");
        assertEquals("星光家族", text(detail, R.id.tv_family_name));
        assertEquals("ID:201", text(detail, R.id.tv_family_id));
        assertEquals(BackendServer.state().users.get(104).getString("nickname"), text(detail, R.id.tv_patriarch_name));
        // Family 201 starts with four members, counted in the header and listed in the member row.
        assertEquals("家族成员(4)", text(detail, R.id.tv_family_members));
        assertEquals(4, laidOut(detail.findViewById(R.id.recyclerview_members)).getAdapter().getItemCount());
        assertTrue(shown(detail, R.id.tv_apply));
        assertFalse(shown(detail, R.id.ll_bottom));
        assertFalse(shown(detail, R.id.tv_daily_bonus));

        // Joining makes 101 a member with role 3. It also shows the bottom bar and sign-in button
        // and hides join.
        tap(detail.findViewById(R.id.tv_apply));
        waitFor(() -> shown(detail, R.id.ll_bottom));
        assertEquals(3, role(201, 101));
        assertFalse(shown(detail, R.id.tv_apply));
        assertEquals("签到", text(detail, R.id.tv_daily_bonus));

        // Signing in changes the button text and raises the active value shown.
        tap(detail.findViewById(R.id.tv_daily_bonus));
        waitFor(() -> "已签到".equals(text(detail, R.id.tv_daily_bonus)));
        assertEquals("活跃值1210", text(detail, R.id.tv_active));

        // A fresh load keeps the signed-in state and counts five members.
        Activity again = openDetail("201");
        assertEquals("已签到", text(again, R.id.tv_daily_bonus));
        assertEquals("家族成员(5)", text(again, R.id.tv_family_members));
        assertTrue(shown(again, R.id.ll_bottom));

        // The members arrow and the chat button each start their own screen.
        tap(again.findViewById(R.id.iv_members_right));
        started(FamilyMembersActivityCMM.class);
        tap(again.findViewById(R.id.tv_chat));
        started(FamilyChatActivityCMM.class);
    }

    @Test
    public void onlyThePatriarchEditsTheAnnouncement() {
        login(104);
        Activity detail = openDetail("201");
        // The patriarch, user 104, sees the edit arrow. Tapping the announcement opens the update
        // screen with a Family of type update_desc and id 201.
        assertTrue(shown(detail, R.id.iv_announcement_right));
        tap(detail.findViewById(R.id.ll_announcement));
        Family edited = AppFacade.getNavigator().getIntentValue(started(FamilyUpdateActivityCMM.class));
        assertEquals("update_desc", edited.getUpdate_type());
        assertEquals(201, edited.getId());

        // A manager sees no arrow, and tapping the announcement starts no screen.
        login(102); // a manager
        Activity managerView = openDetail("201");
        assertFalse(shown(managerView, R.id.iv_announcement_right));
        tap(managerView.findViewById(R.id.ll_announcement));
        noScreenStarted();

        // With an empty description, family 203's announcement row is hidden from an outsider.
        BackendServer.state().families.get(203).put("descriptions", "");
        login(101); // an outsider sees no empty announcement
        assertFalse(shown(openDetail("203"), R.id.ll_announcement));
    }

    @Test
    public void theVoiceRoomGuideShowsOnce() {
        login(103); // a member may not create the room: no entry, no guide
        Activity member = openDetail("201");
        assertFalse(shown(member, R.id.iv_voice_room_guide));
        assertNull(find(member, GuideView.class));

        login(104);
        Activity first = openDetail("201");
        assertTrue(shown(first, R.id.iv_voice_room_guide));
        // The guide appears after the screen has loaded, so this waits for it. A click on the
        // guide removes it.
        waitFor(() -> find(first, GuideView.class) != null);
        GuideView guide = find(first, GuideView.class);
        assertNotNull(guide);
        guide.performClick();
        assertNull(find(first, GuideView.class));

        // A second open shows the entry but no guide, so the guide appears only once.
        Activity second = openDetail("201");
        assertTrue(shown(second, R.id.iv_voice_room_guide));
        settle();
        assertNull(find(second, GuideView.class));
    }

    @Test
    public void theVoiceRoomIsCreatedAfterThePermissionThenEnteredAndTheFamilyShared() {
        login(104);
        Activity detail = openDetail("201");
        // The guide is dismissed first, and with no room yet the room card is hidden.
        waitFor(() -> find(detail, GuideView.class) != null);
        find(detail, GuideView.class).performClick();
        assertFalse(shown(detail, R.id.rl_voice_room));

        // With recording and camera denied, the tap starts only the system permission request, not
        // the create screen. Once both are granted, the same tap opens the create screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        tap(detail.findViewById(R.id.iv_voice_room_guide)); // only the system's permission request opens
        settle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        noScreenStarted();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        tap(detail.findViewById(R.id.iv_voice_room_guide));
        started(CreateVoiveRoomActivityCMM.class);

        final boolean[] created = new boolean[1];
        // The room is created through the API rather than through the create screen. The next
        // detail load then shows the room card with its name instead of the create entry.
        AppServiceFacade.getVoiceRoomApi().createRoom("201", "家族夜聊", "1", "0", "inside", VoiceRoomBaseP.class, new RequestDataCallback<VoiceRoomBaseP>() {
            @Override
            public void dataCallback(VoiceRoomBaseP room) {
                created[0] = room != null && room.isErrorNone();
            }
        });
        waitFor(() -> created[0]);
        Activity again = openDetail("201");
        assertTrue(shown(again, R.id.rl_voice_room));
        assertFalse(shown(again, R.id.iv_voice_room_guide));
        assertEquals("家族夜聊", text(again, R.id.tv_voice_room_name));
        tap(again.findViewById(R.id.rl_voice_room));
        // The voice room screen is started asynchronously, so this waits for its intent before
        // checking it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        started(KiwiVoiceRoomActivity.class);

        // Share opens a ShareDialog that is showing.
        tap(again.findViewById(R.id.tv_share));
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPickedPictureBecomesTheCover() throws Exception {
        login(104);
        Activity detail = openDetail("201");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        // Seven bytes are written, and the uploaded file must keep that length.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        LocalMedia media = new LocalMedia(picture.getPath(), "", "image/jpeg", 32, 32);
        // Request code 15 with a result built by PictureSelector hands the picked file to the
        // widget. The widget uploads it, and the family's avatar_url then points under
        // /files/family/.
        find(detail, FamilyDetailWidget.class).onActivityResult(15, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(media)));
        waitFor(() -> BackendServer.state().families.get(201).getString("avatar_url").startsWith("/files/family/"));
        String url = BackendServer.state().families.get(201).getString("avatar_url");
        assertTrue(url, url.startsWith("/files/family/"));
        assertEquals(7, BackendServer.state().files.get(url).length);
    }

    @Test
    public void anUnknownFamilyTellsWhyAndGoesBack() {
        login(101);
        // Family 999 does not exist, so the screen shows the reason as a toast and starts the main
        // screen.
        AppFacade.getNavigator().getRouter().openFamilyDetail("999");
        open(FamilyDetailActivityCMM.class);
        waitFor(() -> "家族不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("家族不存在", ShadowToast.getTextOfLatestToast());
        started(MainActivity.class);
    }
}

/*
 * Robolectric tests for creating a family voice room. A patriarch goes through the create screen's
 * validation to a created room, enters it and sees its theme as the room name. An ordinary member
 * is refused with a toast, and no screen starts. The created room id is kept in a field, so the
 * @After hook calls voice_rooms/fetch_room_model for it as user 104 even when an assert fails.
 */
package com.voicechat.app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.DataCache;
import com.module.voiceroom.newviews.VoiceRoomTopView;
import com.voicechat.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import c.m.m.activity.CreateVoiveRoomActivityCMM;
import c.m.m.activity.KiwiVoiceRoomActivity;

/** A manager creates the family's voice room from the navigator's route and lands in it. */
@RunWith(RobolectricTestRunner.class)
public class CreateVoiceRoomTest extends VoiceTestBase {
    /**
     * Stays zero when no room is created, as in aMemberCannotCreateOne, and closeRoom then sends
     * "0".
     */
    int roomId;

    @After
    public void closeRoom() throws Exception {
        call(104, "voice_rooms/fetch_room_model", "room_id", String.valueOf(roomId));
    }

    @Test
    public void thePatriarchCreatesTheRoomAndLandsInIt() throws Exception {
        login(104);
        navigator().openCreateVoiceRoom(String.valueOf(FAMILY));
        settle();
        CreateVoiveRoomActivityCMM create = startNext(CreateVoiveRoomActivityCMM.class);
        EditText theme = create.findViewById(R.id.et_voice_room_theme);
        assertEquals("创建主题，10字内～", theme.getHint().toString());

        theme.setText("夜话");
        create.findViewById(R.id.tv_commit).performClick();
        settle();
        // Two characters are under the three-character minimum, so commit only shows this toast.
        assertEquals("最少输入3个字", toast());

        // The field drops the space as it is typed, leaving four characters, which passes the
        // minimum.
        theme.setText("星光 夜话");
        assertEquals("星光夜话", theme.getText().toString());
        pass(600);
        create.findViewById(R.id.tv_commit).performClick();
        // Commit asks for confirmation in a dialog. Confirming creates the room, finishes the
        // screen and shows the success toast.
        confirmLatestDialog();
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());
        assertEquals("语音房创建成功", toast());
        // The new room's id is read back from DataCache under voiceroom_create_local and must be
        // positive.
        roomId = (Integer) DataCache.getInstance().getData("voiceroom_create_local", false);
        assertTrue(roomId > 0);

        KiwiVoiceRoomActivity room = enterRoom(104);
        VoiceRoomTopView top = find(room, VoiceRoomTopView.class);
        waitFor(() -> "星光夜话".equals(((TextView) top.findViewById(R.id.tv_nickname)).getText().toString()));
        assertEquals("星光夜话", ((TextView) top.findViewById(R.id.tv_nickname)).getText().toString());
        // The host line shows the creator, user 104.
        assertEquals("老周", text(room, R.id.tv_host_nickname));

        // A direct server call as user 108 is refused with the members-only reason for this
        // family's room.
        JSONObject visitor = call(108, "voice_rooms/fetch_room_type", "family_id", String.valueOf(FAMILY));
        assertEquals("仅家族成员可进入该语音房", visitor.getString("error_reason"));
    }

    @Test
    public void aMemberCannotCreateOne() {
        login(103);
        navigator().openCreateVoiceRoom(String.valueOf(FAMILY));
        waitFor(() -> toast() != null);
        assertEquals("只有族长和长老才能创建语音房", toast());
        // The refusal comes before any create screen is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

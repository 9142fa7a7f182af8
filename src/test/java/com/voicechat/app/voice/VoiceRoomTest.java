/*
 * End-to-end tests of the family voice room: seats, the voice channel, chat, seat applications and
 * seat locks. Each test creates the room as 104 and puts other users in place through backend
 * calls. It then enters as one user through the navigator. Results are checked both in the views
 * and in the room state read back with roomSeenBy, so each view check is paired with the backend's
 * record. The @After hook closes the room by its id.
 */
package com.voicechat.app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ansen.chatinput.ChatInput2;
import com.app.model.protocol.bean.RoomChat;
import com.module.voiceroom.adapter.VoiceRoomChatAdapter;
import com.module.voiceroom.views.chat.VoiceRoomChatRecyclerView;
import com.voicechat.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import c.m.m.activity.KiwiVoiceRoomActivity;
import io.agora.rtc.RtcEngine;

/** The family voice room from the navigator's route: seats, chat, the managers' seat rules. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest extends VoiceTestBase {
    int roomId;

    @After
    public void closeRoom() throws Exception {
        call(104, "voice_rooms/fetch_room_model", "room_id", String.valueOf(roomId));
    }

    /**
     * Reads the room as that user through fetch_room_type. That call also counts the user into the
     * room, which other tests use to put users in.
     */
    static JSONObject roomSeenBy(int userId) throws Exception {
        return call(userId, "voice_rooms/fetch_room_type", "family_id", String.valueOf(FAMILY));
    }

    static int seatUser(JSONObject room, int number) {
        // Seat numbers start at 1 and mics is a 0-based array, so seat 2 is mics[1]. A user_id of
        // 0 means free; fastjson's getIntValue also gives 0 when the key is absent.
        return room.getJSONArray("mics").getJSONObject(number - 1).getIntValue("user_id");
    }

    static void clickSeat(KiwiVoiceRoomActivity room, int number) {
        // The click lands on rl_mic_root inside the seat view, and settle runs the request and
        // callback it starts.
        seat(room, number).findViewById(R.id.rl_mic_root).performClick();
        settle();
    }

    @Test
    public void elderTakesASeatThatStaysTakenAndLeavingFreesIt() throws Exception {
        roomId = openRoom("星光夜话");
        KiwiVoiceRoomActivity room = enterRoom(102);
        assertEquals("老周", text(room, R.id.tv_host_nickname));
        // An empty string means the seat is laid out but free; null would mean the seats are not
        // laid out yet.
        assertEquals("", seatText(room, 2));

        clickSeat(room, 2);
        waitFor(() -> "上麦成功".equals(toast()));
        assertEquals("上麦成功", toast());

        // A second screen for the same user loads its seats from the backend, so seeing the
        // nickname there shows the seat was kept.
        KiwiVoiceRoomActivity reloaded = enterRoom(102);
        waitFor(() -> "阿杰".equals(seatText(reloaded, 2)));
        assertEquals("阿杰", seatText(reloaded, 2));

        close(reloaded);
        close(room);
        // Destroying both screens takes 102 out of the room, and that frees seat 2 on the backend.
        assertEquals(0, seatUser(roomSeenBy(105), 2));
    }

    @Test
    public void theRoomJoinsItsVoiceChannelAndTheSeatAndMuteReachTheEngine() throws Exception {
        roomId = openRoom("星光夜话");
        KiwiVoiceRoomActivity room = enterRoom(102);
        String channel = roomSeenBy(105).getString("channel_no");
        // RtcEngine.current() is the engine the room created. It must join the backend's
        // channel_no and start locally muted while 102 only listens.
        waitFor(() -> RtcEngine.current() != null && channel.equals(RtcEngine.current().getChannel()));
        assertEquals(channel, RtcEngine.current().getChannel());
        assertTrue(RtcEngine.current().isLocalMuted());

        clickSeat(room, 2);
        // Taking a seat unmutes the engine, and rl_speaker mutes it again together with a toast.
        waitFor(() -> !RtcEngine.current().isLocalMuted());
        assertFalse(RtcEngine.current().isLocalMuted());

        room.findViewById(R.id.rl_speaker).performClick();
        waitFor(() -> "已闭麦".equals(toast()));
        assertTrue(RtcEngine.current().isLocalMuted());
    }

    @Test
    public void aChatLineSentInTheRoomComesBack() throws Exception {
        roomId = openRoom("星光夜话");
        // 102 joins and posts a line through the backend before 103 opens the screen. The line
        // therefore has to reach the screen when the room loads, not through the chat input.
        call(102, "voice_rooms/fetch_room_type", "family_id", String.valueOf(FAMILY));
        call(102, "voice_rooms/send_barrage", "room_id", String.valueOf(roomId), "content_type", "text/normal", "content", "大家好");
        KiwiVoiceRoomActivity room = enterRoom(103);
        waitFor(() -> chatContains(room, "大家好"));
        assertTrue(chatContains(room, "大家好"));

        ChatInput2 input = find(room, ChatInput2.class);
        input.getEtContent().setText("晚上好");
        // The send button is found by its label among all Buttons inside ChatInput2.
        for (Button button : all(input, Button.class, new java.util.ArrayList<>())) {
            if ("发送".contentEquals(button.getText())) button.performClick();
        }
        settle();
        // An emptied input shows the send went out locally. Reloading as 103 then shows it reached
        // the backend and comes back with 103 as sender.
        assertEquals("", input.getEtContent().getText().toString());

        KiwiVoiceRoomActivity reloaded = enterRoom(103);
        waitFor(() -> chatContains(reloaded, "晚上好"));
        assertTrue(chatContains(reloaded, "晚上好"));
        RoomChat line = null;
        for (RoomChat chat : chats(reloaded)) if ("晚上好".equals(chat.getContent())) line = chat;
        assertEquals("晴天", line.getSender().getNickname());
    }

    @Test
    public void aMemberAppliesForASeatAndOnlyManagersSeatOrLock() throws Exception {
        roomId = openRoom("星光夜话");
        call(102, "voice_rooms/fetch_room_type", "family_id", String.valueOf(FAMILY));
        // change_seat_state as elder 102 puts 102 on seat 2 before 103 enters.
        call(102, "voice_rooms/change_seat_state", "room_id", String.valueOf(roomId), "number", "2");
        KiwiVoiceRoomActivity room = enterRoom(103);
        waitFor(() -> "阿杰".equals(seatText(room, 2)));
        assertEquals("阿杰", seatText(room, 2));

        clickSeat(room, 4);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否要申请4号麦", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        // A member's tap asks for confirmation and only files an application, so seat 4 stays free
        // on the backend.
        waitFor(() -> toast() != null && toast().startsWith("申请成功"));
        assertEquals(0, seatUser(roomSeenBy(105), 4));

        // A member calling mute_seat is refused with the managers-only reason asserted below.
        JSONObject denied = call(103, "voice_rooms/mute_seat", "room_id", String.valueOf(roomId), "seat", "5");
        assertEquals("只有族长和长老可以操作", denied.getString("error_reason"));
        // Patriarch 104 calling fetch_seat_members with target_id 103 approves the application,
        // and 103 then sits on seat 4.
        JSONObject approved = call(104, "voice_rooms/fetch_seat_members", "target_room_id", String.valueOf(roomId),
                "target_id", "103", "page_size", "1");
        assertEquals(0, approved.getIntValue("error_code"));
        assertEquals(103, seatUser(roomSeenBy(105), 4));
    }

    @Test
    public void aLockedSeatCannotBeTaken() throws Exception {
        roomId = openRoom("星光夜话");
        call(104, "voice_rooms/fetch_room_type", "family_id", String.valueOf(FAMILY));
        // As patriarch, mute_seat locks seat 5. The test checks the reason text in the answer
        // rather than error_code.
        assertEquals("麦位已上锁", call(104, "voice_rooms/mute_seat", "room_id", String.valueOf(roomId), "seat", "5")
                .getString("error_reason"));
        KiwiVoiceRoomActivity room = enterRoom(102);

        clickSeat(room, 5);
        // Tapping the locked seat only gives a toast and leaves user_id at 0. After unlock_seat,
        // the same tap seats 102.
        waitFor(() -> "该麦位已上锁".equals(toast()));
        assertEquals("该麦位已上锁", toast());
        assertEquals(0, seatUser(roomSeenBy(105), 5));

        call(104, "voice_rooms/unlock_seat", "room_id", String.valueOf(roomId), "seat", "5");
        clickSeat(room, 5);
        waitFor(() -> "上麦成功".equals(toast()));
        assertEquals(102, seatUser(roomSeenBy(105), 5));
    }

    static java.util.List<RoomChat> chats(KiwiVoiceRoomActivity room) {
        VoiceRoomChatRecyclerView list = find(room, VoiceRoomChatRecyclerView.class);
        // Reads the adapter's list, not the visible rows, so lines not yet bound or scrolled away
        // still count.
        return ((VoiceRoomChatAdapter) list.getAdapter()).getChats();
    }

    static boolean chatContains(KiwiVoiceRoomActivity room, String content) {
        for (RoomChat chat : chats(room)) if (content.equals(chat.getContent())) return true;
        return false;
    }
}

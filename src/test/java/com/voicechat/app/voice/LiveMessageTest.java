/*
 * Robolectric tests of a voice room screen that updates from pushed messages. Other users act
 * through direct server calls while the screen is open, and the screen must show their seats, chat
 * lines and gifts without being reopened. It must also finish by itself when its own user is
 * removed from the family. Each test opens a room with openRoom, stores the id for the @After hook
 * and enters the room as the user under test.
 */
package com.voicechat.app.voice;

import static com.voicechat.app.voice.VoiceRoomTest.chatContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ansen.chatinput.ChatInput2;
import com.bravatro.giftanim.GiftStreamerView;
import com.voicechat.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import c.m.m.activity.KiwiVoiceRoomActivity;
import server.BackendServer;

/**
 * The live message channel: the room open on this phone follows what others do (their requests go to the
 * stand-in), and the user's own seat and chat line, through the messages the app receives while logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageTest extends VoiceTestBase {
    int roomId;

    @After
    public void closeRoom() throws Exception {
        call(104, "voice_rooms/fetch_room_model", "room_id", String.valueOf(roomId));
    }

    /**
     * The room id as the string that the server call parameters take.
     */
    String room() {
        return String.valueOf(roomId);
    }

    @Test
    public void anotherMembersSeatAndLineShowWithoutReopening() throws Exception {
        roomId = openRoom("星光夜话");
        KiwiVoiceRoomActivity room = enterRoom(105);
        // User 102 first fetches the room type for FAMILY, then takes seat 3 and sends a text
        // line.
        call(102, "voice_rooms/fetch_room_type", "family_id", String.valueOf(FAMILY));
        call(102, "voice_rooms/change_seat_state", "room_id", room(), "number", "3");
        call(102, "voice_rooms/send_barrage", "room_id", room(), "content_type", "text/normal", "content", "大家好");

        // Seat and line are waited for together, because they may arrive in either order.
        waitFor(() -> "阿杰".equals(seatText(room, 3)) && chatContains(room, "大家好"));
        assertEquals("阿杰", seatText(room, 3));
        assertTrue(chatContains(room, "大家好"));
        // The request log must show load_comet_url before a later load_messages request, so the
        // updates arrived through the message channel.
        assertTrue(String.join(" ", BackendServer.asked()).matches(".*/load_comet_url .*/api/users/load_messages.*"));
    }

    @Test
    public void ownSeatShowsWithTheMicRowToMuteAndLeaveAndOwnLineShows() throws Exception {
        roomId = openRoom("星光夜话");
        KiwiVoiceRoomActivity room = enterRoom(102);
        // Tapping empty seat 2 takes it for user 102.
        seat(room, 2).findViewById(R.id.rl_mic_root).performClick();

        // Taking a seat also selects the pick-mic view and shows the speaker control.
        waitFor(() -> "阿杰".equals(seatText(room, 2)) && room.findViewById(R.id.tv_pick_mic).isSelected());
        assertEquals("阿杰", seatText(room, 2));
        assertTrue(room.findViewById(R.id.tv_pick_mic).isSelected());
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_speaker).getVisibility());

        ChatInput2 input = find(room, ChatInput2.class);
        input.getEtContent().setText("晚上好");
        // The send button is found by its label among all Buttons inside the input.
        for (Button button : all(input, Button.class, new ArrayList<>())) {
            if ("发送".contentEquals(button.getText())) button.performClick();
        }
        waitFor(() -> chatContains(room, "晚上好"));
        assertTrue(chatContains(room, "晚上好"));

        pass(1000);
        // Tapping the speaker control mutes: iv_speaker is deselected and a toast confirms it.
        room.findViewById(R.id.rl_speaker).performClick();
        waitFor(() -> !room.findViewById(R.id.iv_speaker).isSelected());
        assertEquals("已闭麦", toast());
        pass(1000);
        // Tapping pick-mic again leaves the seat, so seat 2's text becomes empty and the view is
        // deselected.
        room.findViewById(R.id.tv_pick_mic).performClick();
        waitFor(() -> "".equals(seatText(room, 2)));
        assertEquals("", seatText(room, 2));
        assertFalse(room.findViewById(R.id.tv_pick_mic).isSelected());
    }

    @Test
    public void aGiftAnotherMemberGivesInTheRoomShowsAndFillsTheAirdrop() throws Exception {
        roomId = openRoom("星光夜话");
        KiwiVoiceRoomActivity room = enterRoom(102);
        call(104, "voice_rooms/fetch_room_type", "family_id", String.valueOf(FAMILY));
        // User 104 sends one gift with id 1 to user 102. The full_voice_room scene and option_id
        // tie the gift to this room.
        call(104, "gifts/send_gift_with_count", "scene", "full_voice_room", "option_id", room(), "receiver_id", "102",
                "gift_id", "1", "num", "1");

        ProgressBar airdrop = room.findViewById(R.id.pb_airdrop);
        // Both the banner view and an airdrop progress of 1 must arrive before the banner text is
        // read.
        waitFor(() -> find(room, GiftStreamerView.class) != null && airdrop.getProgress() == 1);
        TextView banner = find(room, GiftStreamerView.class).findViewById(R.id.tv_content);
        assertEquals("老周 送给 阿杰 玫瑰 x 1", banner.getText().toString());
        assertEquals(1, airdrop.getProgress());
    }

    @Test
    public void aMemberPutOutOfTheFamilyIsToldAndLeavesTheRoom() throws Exception {
        roomId = openRoom("星光夜话");
        KiwiVoiceRoomActivity room = enterRoom(103);
        // User 104 removes member 103, passing FAMILY in the page_number parameter. Only the
        // pushed message can tell the open screen.
        call(104, "families/remove_family_member", "member_id", "103", "page_number", String.valueOf(FAMILY));

        // The screen finishes on its own and shows the removal toast.
        waitFor(room::isFinishing);
        assertTrue(room.isFinishing());
        assertEquals("你已被移出家族", toast());
    }
}

/*
 * Robolectric tests of the room's finish summary. Each test creates the family room through the
 * backend and sets up activity with direct backend calls. It then drives the app through its
 * screens and dialogs and checks the summary's views. Both tests use VoiceTestBase: startNext
 * launches the screen the app last asked for, and waitFor with settle lets the asynchronous loads
 * land before the assertions.
 */
package com.voicechat.app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.DataCache;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import c.m.m.activity.KiwiVoiceRoomActivity;
import c.m.m.activity.KiwiVoiceRoomFinishActivity;

/** A manager closes the room; the finished room's summary comes from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomFinishTest extends VoiceTestBase {

    /**
     * Member 103 entering and sending one gift of id 2 to 104 produces the figures the summary
     * later shows. The summary expects a count of 2 people, an activity gain of 50, and one ranked
     * contributor at 50.
     */
    @Test
    public void closingTheRoomShowsItsSummary() throws Exception {
        int roomId = openRoom("星光夜话");
        call(103, "voice_rooms/fetch_room_type", "family_id", String.valueOf(FAMILY));
        call(103, "gifts/send_gift", "scene", "full_voice_room", "option_id", String.valueOf(roomId),
                "gift_id", "2", "num", "1", "user_ids", "104");
        KiwiVoiceRoomActivity room = enterRoom(104);

        // On the room, the back key opens a dialog rather than leaving. Its close button then asks
        // for a second confirmation, which confirmLatestDialog accepts; the room finishes only
        // after both clicks.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        settle();
        confirmLatestDialog();
        waitFor(room::isFinishing);
        assertTrue(room.isFinishing());

        // Closing the room makes the app start the finish screen, and startNext builds it from the
        // intent the app recorded.
        KiwiVoiceRoomFinishActivity finish = startNext(KiwiVoiceRoomFinishActivity.class);
        // The summary fills in asynchronously, so the test polls for the name before it checks any
        // figure.
        waitFor(() -> "星光夜话".equals(text(finish, R.id.tv_name)));
        assertEquals("星光夜话", text(finish, R.id.tv_name));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.g_info).getVisibility());
        assertEquals("2\n开播人数", text(finish, R.id.tv_user_num));
        assertEquals("50\n增加活跃", text(finish, R.id.tv_active_score));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.g_rank).getVisibility());
        RecyclerView rank = finish.findViewById(R.id.rv_rank);
        assertEquals(1, rank.getAdapter().getItemCount());
        // The single row's score view is read from its view holder, so the list must already be
        // laid out by the setup and settle in startNext.
        assertEquals("贡献：50", ((TextView) rank.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_score)).getText().toString());

        // The summary's close button stores the closed room's id, as a string, under this
        // DataCache key and finishes the screen.
        finish.findViewById(R.id.tv_close).performClick();
        settle();
        assertEquals(String.valueOf(roomId), DataCache.getInstance().getData("hide_family_close_voiceroom_id", false));
        assertTrue(finish.isFinishing());
    }

    @Test
    public void aMemberSeesNoFigures() throws Exception {
        int roomId = openRoom("星光夜话");
        call(104, "voice_rooms/fetch_room_model", "room_id", String.valueOf(roomId));
        login(105);
        navigator().openVoiceRoomFinish(String.valueOf(roomId));
        settle();
        KiwiVoiceRoomFinishActivity finish = startNext(KiwiVoiceRoomFinishActivity.class);
        waitFor(() -> "星光夜话".equals(text(finish, R.id.tv_name)));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.iv_empty).getVisibility());
        assertEquals(View.GONE, finish.findViewById(R.id.g_info).getVisibility());
        assertEquals(View.GONE, finish.findViewById(R.id.g_rank).getVisibility());
    }
}

/*
 * Tests the voice room's float window. An AboutMeActivityCMM screen is kept underneath, the room
 * is minimised through the back key's dialog, and the float window is found as an avatar view in
 * the lower screen's decor view. Presence is checked on the backend through online, so the tests
 * see whether the user is really still in the room, not just what the views show.
 */
package com.voicechat.app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.voicechat.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import c.m.m.activity.AboutMeActivityCMM;
import c.m.m.activity.KiwiVoiceRoomActivity;

/** Minimising the room keeps it in a float window; a tap reopens it, closing the window leaves it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomFloatTest extends VoiceTestBase {
    int roomId;

    /**
     * Runs even after a failed test, so a room does not stay open into the next test.
     */
    @After
    public void closeRoom() throws Exception {
        call(104, "voice_rooms/fetch_room_model", "room_id", String.valueOf(roomId));
    }

    /**
     * Asks as patriarch 104 and reads only page 1 of the user list, so a user listed on a later
     * page would read as offline.
     */
    static boolean online(int roomId, int userId) throws Exception {
        JSONArray users = call(104, "voice_rooms/fetch_user_list", "room_id", String.valueOf(roomId), "page", "1").getJSONArray("users");
        for (int i = 0; i < users.size(); i++) if (users.getJSONObject(i).getIntValue("id") == userId) return true;
        return false;
    }

    /** Minimises the room through the back key's dialog; the screen below comes back. */
    View minimise(KiwiVoiceRoomActivity room, ActivityController<AboutMeActivityCMM> below) {
        // Lets 500 ms pass on the main looper, so the back key is not swallowed by the fast-click
        // filter right after the room was entered.
        pass(500);
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_min).performClick();
        waitFor(room::isFinishing);
        assertTrue(room.isFinishing());
        // The room only marks itself finishing. close then drives its controller through pause,
        // stop and destroy, and resuming the lower screen lets the float window appear on it.
        close(room);
        below.resume();
        settle();
        // Null when no float window was attached to the lower screen.
        return below.get().getWindow().getDecorView().findViewById(R.id.iv_window_avatar);
    }

    @Test
    public void minimiseTapToReopenAndCloseToLeave() throws Exception {
        roomId = openRoom("星光夜话");
        // The lower screen is set up and then paused, so it sits in the background as it would
        // while the room is on top.
        ActivityController<AboutMeActivityCMM> below = Robolectric.buildActivity(AboutMeActivityCMM.class).setup();
        opened.add(below);
        below.pause();
        KiwiVoiceRoomActivity room = enterRoom(103);

        View window = minimise(room, below);
        assertNotNull("no float window", window);
        assertTrue(online(roomId, 103));

        ((View) window.getParent()).performClick();
        settle();
        // Pausing the lower screen again mirrors the reopened room coming to the front.
        below.pause();
        KiwiVoiceRoomActivity again = startNext(KiwiVoiceRoomActivity.class);
        assertNull(below.get().getWindow().getDecorView().findViewById(R.id.iv_window_avatar));
        waitFor(() -> "老周".equals(text(again, R.id.tv_host_nickname)));
        assertEquals("老周", text(again, R.id.tv_host_nickname));
        // Minimising and reopening never took 103 out of the room on the backend.
        assertTrue(online(roomId, 103));

        View window2 = minimise(again, below);
        assertNotNull(window2);
        ((View) window2.getParent()).findViewById(R.id.iv_window_close).performClick();
        // The close button removes the window at once, but leaving the room reaches the backend
        // later, hence the polling below.
        settle();
        assertNull(below.get().getWindow().getDecorView().findViewById(R.id.iv_window_avatar));
        waitFor(() -> {
            try {
                // A failed backend call counts as still online, so the wait keeps polling instead
                // of ending early.
                return !online(roomId, 103);
            } catch (Exception e) {
                return false;
            }
        });
        assertFalse(online(roomId, 103));
    }
}

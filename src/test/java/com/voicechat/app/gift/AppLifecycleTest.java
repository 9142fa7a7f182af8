/*
 * Puts the app's only activity in the background and back again, then checks what BaseApplication
 * does on each move. In the background, the chat_msg rows of one user are cut to 200, the server's
 * app_status becomes "1" and an Integer is posted on EventBus. In the foreground, app_status
 * returns to "0" and the user is fetched again. The 230 rows are written straight into the
 * DaoManager database before the screen starts.
 */
package com.voicechat.app.gift;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import c.m.m.activity.AboutMeActivityCMM;
import server.BackendServer;

/** BaseApplication when the app goes to the background and comes back. */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest extends GiftTestBase {

    /**
     * Registered on the default EventBus for the length of the test. It records every Integer
     * event in the order it arrives.
     */
    public static class Codes {
        final List<Integer> got = new ArrayList<>();

        @Subscribe
        public void on(Integer code) {
            got.add(code);
        }
    }

    @Test
    public void inTheBackgroundTheStoreIsTrimmedAndTheStatusReported_backInFrontTheUserIsRefreshed() {
        login(101);
        SQLiteDatabase db = DaoManager.instance().getDb();
        // created_at runs from 0 to 229, so trimming to 200 rows must keep the newest, "m229".
        for (int i = 0; i < 230; i++) {
            ContentValues row = new ContentValues();
            row.put("user_id", 7);
            row.put("content", "m" + i);
            row.put("created_at", i);
            db.insert("chat_msg", null, row);
        }
        Codes codes = new Codes();
        EventBus.getDefault().register(codes);
        ActivityController<AboutMeActivityCMM> screen = Robolectric.buildActivity(AboutMeActivityCMM.class).setup();
        settle();
        assertEquals("0", BackendServer.state().users.get(101).getString("app_status"));

        screen.pause().stop(); // the only screen stops: the app is in the background
        settle();
        // 230 rows become 200 once the app is in the background.
        assertEquals(200, DatabaseUtils.queryNumEntries(db, "chat_msg", "user_id = 7"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "chat_msg", "user_id = 7 AND content = 'm229'"));
        assertEquals("1", BackendServer.state().users.get(101).getString("app_status"));
        // Exactly one code is posted, and it is 7, the user_id of the seeded rows.
        assertEquals(List.of(7), codes.got);

        // The change exists only on the server, so 777 reaches RuntimeData only if the app reloads
        // the user when it returns.
        BackendServer.state().users.get(101).put("diamond", 777); // changed while away
        screen.start().resume();
        settle();
        assertEquals("0", BackendServer.state().users.get(101).getString("app_status"));
        assertEquals(777, RuntimeData.getInstance().getUser().getDiamond_info().getAmount());
        // Unregistering stops events from later tests reaching this list.
        EventBus.getDefault().unregister(codes);
        screen.destroy();
    }
}

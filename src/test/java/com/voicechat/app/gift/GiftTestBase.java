/*
 * Shared setup for the gift tests: sign-in against BackendServer, entering the family room through
 * the app's own navigator, and opening and driving the gift panel. The one activity it opens is
 * kept in a static field, so the @After method and pauseAndResume can reach it. enterRoom must run
 * before openPanel, pick, tap and number, because they all work on the room's GiftView.
 */
package com.voicechat.app.gift;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppFacade;
import com.app.controller.AppServiceFacade;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.User;
import com.ansen.chatinput.adapter.cE2;
import com.bravatro.giftview.GiftView;
import com.voicechat.app.R;
import com.voicechat.app.AppTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import c.m.m.activity.KiwiVoiceRoomActivity;
import server.BackendServer;

/** Sign-in on the stand-in, waiting for answers, and 星光家族's (201) voice room opened by the app. */
abstract class GiftTestBase extends AppTestBase {
    /**
     * The family id, used for the room, for the airdrop id "family_201" and for the server's
     * drops.
     */
    static final int FAMILY = 201;
    /**
     * Only the last controller passed to open() is tracked. pauseAndResume needs one to be set, or
     * it fails with a NullPointerException.
     */
    private static ActivityController<?> screen;

    /** The screen goes (the app's runtime data keeps the activity in front until it does). */
    @After
    public void closeScreen() {
        if (screen != null) {
            // The full teardown lets the next test start with no activity left in front.
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    /** The screen goes to the background and comes back (its onPause / onResume). */
    static void pauseAndResume() {
        screen.pause().resume();
        settle();
    }

    static <A extends Activity> A open(ActivityController<A> controller) {
        screen = controller;
        return controller.setup().get();
    }

    static void login(int userId) {
        // The server's login answer holds the sid and the user's fields, so one JSON object fills
        // both RuntimeData entries.
        JSONObject answer = BackendServer.state().login(BackendServer.state().users.get(userId));
        RuntimeData.getInstance().setSid(answer.getString("sid"));
        RuntimeData.getInstance().setUser(JSON.parseObject(answer.toJSONString(), User.class));
        RuntimeData.getInstance().setLoginStatus(true);
    }

    static int diamond(int userId) {
        return BackendServer.state().users.get(userId).getIntValue("diamond");
    }

    /** The patriarch (104) opens the family room if it is not open; then the user enters it through the navigator. */
    static Activity enterRoom(int userId) {
        // The room is always created as 104 first. The test then switches to the given user, so
        // 104 entering gets the same flow.
        login(104);
        AppServiceFacade.getVoiceRoomApi().createRoom(String.valueOf(FAMILY), "星光夜话", "0", "0", "inside",
                FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>());
        settle();
        login(userId);
        // The permissions are granted before the navigator opens the room.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        AppFacade.getNavigator().getRouter().openVoiceRoom(FAMILY);
        // The navigator only starts an intent. The test builds the room activity from that
        // captured intent, so a missing intent means the route failed.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the voice room did not open", intent);
        Activity room = open(Robolectric.buildActivity(KiwiVoiceRoomActivity.class, intent));
        settle();
        return room;
    }

    /** What the room's user menu does for "send gift" to 阿杰 (102). */
    static GiftView openPanel(Activity room) {
        GiftView panel = find(room, GiftView.class);
        panel.setOptionType("familychat_personal");
        panel.setAll(false);
        panel.setUserId(102);
        panel.setNickName("阿杰");
        panel.loadGifts();
        panel.show();
        // The panel counts as ready once its give button is visible; until then no gift can be
        // picked.
        waitFor(() -> panel.findViewById(R.id.tv_give).getVisibility() == View.VISIBLE);
        return panel;
    }

    /** Taps the gift at the position on the panel's first tab. */
    static void pick(GiftView panel, int position) {
        // The pager's adapter supplies the grid of the first tab. A new cell view is made for the
        // position and clicked, just as a tap on that cell would be.
        GridView grid = ((cE2) ((ViewPager) panel.findViewById(R.id.viewpager)).getAdapter()).nW0(0);
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    /** A tap after a pause (the panel drops taps coming faster than 500 ms apart). */
    static void tap(View view) {
        // 600 ms is more than the 500 ms the panel needs between taps, so the click is never
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /** The count button of the bottom bar (each gift cell has a tv_number too). */
    static View number(GiftView panel) {
        // The search starts from the give button's parent so it finds the bottom bar's tv_number,
        // not a gift cell's.
        return ((View) panel.findViewById(R.id.tv_give).getParent()).findViewById(R.id.tv_number);
    }
}

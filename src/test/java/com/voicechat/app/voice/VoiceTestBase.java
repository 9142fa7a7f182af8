/*
 * Shared fixture for the voice room tests. On the app side it signs users in by writing the
 * backend's login answer into RuntimeData. It can send requests as any user over HTTP with a fresh
 * session. It opens screens by letting the app's navigator record an intent and then building that
 * activity with Robolectric, and it finds views by walking the view tree. Every activity it builds
 * goes into opened, so the @After hook can tear them down, along with the float window and login
 * state, before the next test.
 */
package com.voicechat.app.voice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppFacade;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.module.voiceroom.floatwindow.VoiceRoomFloatManager;
import com.module.voiceroom.newviews.VoiceMicSeatView1;
import com.voicechat.app.AppTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import c.m.m.activity.KiwiVoiceRoomActivity;
import server.BackendServer;

/**
 * 星光家族 (201): patriarch 104, elder 102, members 103 and 105; 108 is no member. Users sign in on the
 * stand-in, other users act through the stand-in's paths, the app opens screens through its navigator.
 */
abstract class VoiceTestBase extends AppTestBase {
    /**
     * Family id used by every route into the room and by most backend calls.
     */
    static final int FAMILY = 201;
    /**
     * Controllers of every activity built in the test, in start order; closeScreens and close walk
     * this list.
     */
    final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // The float window and the room it holds go first, so no minimised room carries over into
        // the next test.
        VoiceRoomFloatManager.getInstance().removeFloatWindow();
        VoiceRoomFloatManager.getInstance().releaseRoom();
        for (ActivityController<? extends Activity> controller : opened) {
            // A failure while destroying one screen is printed, and the loop carries on, so the
            // remaining screens are still torn down.
            try {
                if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
            } catch (RuntimeException | Error e) {
                e.printStackTrace();
            }
        }
        // Runs queued destroy work before the shared RuntimeData is cleared.
        settle();
        RuntimeData.getInstance().setCurrentActivity(null);
        RuntimeData.getInstance().setLoginStatus(false);
    }

    static void login(int userId) {
        // Logs in directly on the backend's in-process state, without HTTP. The sid and the User
        // are then both taken from the same JSON answer.
        JSONObject answer = BackendServer.state().login(BackendServer.state().users.get(userId));
        RuntimeData.getInstance().setSid(answer.getString("sid"));
        RuntimeData.getInstance().setUser(JSON.parseObject(answer.toJSONString(), User.class));
        RuntimeData.getInstance().setLoginStatus(true);
        // Grants audio, camera and phone-state permissions on the Robolectric application, so
        // checks for them report granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    static BaseNavigator navigator() {
        return AppFacade.getNavigator().getRouter();
    }

    /** One request to the stand-in as that user (a session of its own), e.g. call(104, "voice_rooms/create_room", "room_id", "201"). */
    static JSONObject call(int userId, String path, String... params) throws Exception {
        String sid;
        synchronized (BackendServer.state()) {
            sid = BackendServer.state().login(BackendServer.state().users.get(userId)).getString("sid");
        }
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // Only values are URL-encoded, as UTF-8. For example, "room_id", "201", "page", "1"
            // gives room_id=201&page=1.
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.baseUrl() + "/api/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The session travels in a request header named sid.
        connection.setRequestProperty("sid", sid);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For status 400 and above, getInputStream would throw, so the error stream is read and
        // the JSON error body still reaches the caller.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return JSON.parseObject(body.toString("UTF-8"));
    }

    /** The patriarch opens the family room through the stand-in; its id. */
    static int openRoom(String theme) throws Exception {
        // create_room takes the family id under room_id; the new room's own id comes back as id.
        JSONObject room = call(104, "voice_rooms/create_room", "room_id", String.valueOf(FAMILY), "theme", theme,
                "notification", "1", "stranger", "0", "room_type", "inside");
        // The whole answer is the assertion message, so a rejected create shows the backend's
        // reason.
        assertTrue(room.toJSONString(), room.getIntValue("error_code") == 0);
        return room.getIntValue("id");
    }

    /** Lets the main looper's clock run on (past the fast-click filter of the app's click listeners). */
    static void pass(long millis) {
        // Advances the paused main looper's clock and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Confirms the dialog shown last (the kiwi confirm / tip dialogs). */
    static void confirmLatestDialog() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.voicechat.app.R.id.tv_confirm).performClick();
        settle();
    }

    /** Starts the activity the app asked for last (the next started one), of that class. */
    <A extends Activity> A startNext(Class<A> type) {
        // getNextStartedActivity consumes the recorded intent, so each call sees the next start,
        // and a second call for one start fails here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        // Built from the app's own intent, so its extras reach the activity. setup runs it to
        // resumed.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    /** The signed-in user enters the family room through the navigator. */
    KiwiVoiceRoomActivity enterRoom(int userId) {
        login(userId);
        navigator().openVoiceRoom(FAMILY);
        settle();
        KiwiVoiceRoomActivity room = startNext(KiwiVoiceRoomActivity.class);
        // Waits until seat 1 is found in the tree, that is, until the seat views are laid out.
        waitFor(() -> seatText(room, 1) != null);
        return room;
    }

    /** Leaves the room screen as the system would when it goes away. */
    void close(Activity activity) {
        for (ActivityController<? extends Activity> controller : opened) {
            // Only screens built through opened are destroyed, and destroyed ones are skipped, so
            // closing one twice does nothing the second time.
            if (controller.get() == activity && !activity.isDestroyed()) controller.pause().stop().destroy();
        }
        settle();
    }

    /** The nickname shown on mic seat number (1..8), or null before the seats are laid out. */
    static String seatText(Activity room, int number) {
        // Seats are collected depth-first in tree order, so a seat's number follows its position
        // in the layout.
        List<VoiceMicSeatView1> seats = all(room.getWindow().getDecorView(), VoiceMicSeatView1.class, new ArrayList<>());
        if (seats.size() < number) return null;
        VoiceMicSeatView1 seat = seats.get(number - 1);
        return seat.getSeatUser() == null ? "" : seat.getSeatUser().getNickname();
    }

    static VoiceMicSeatView1 seat(Activity room, int number) {
        // Unlike seatText, this throws IndexOutOfBoundsException when fewer seats exist.
        return all(room.getWindow().getDecorView(), VoiceMicSeatView1.class, new ArrayList<>()).get(number - 1);
    }

    static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        // Pre-order and depth-first; matches are appended to found, which is returned, so callers
        // pass a new list.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Only the latest toast is read, so an earlier toast with the expected text is missed once
        // another follows.
        return ShadowToast.getTextOfLatestToast();
    }
}

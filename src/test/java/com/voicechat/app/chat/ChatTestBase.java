/*
 * Shared setup and helpers for Robolectric tests of the family chat screen. Each test restarts the
 * backend server and clears leftover static state. It then logs a seeded user into RuntimeData,
 * opens the chat through the app's navigator, and drives it with helpers that find views, read
 * toasts and tap. One static ActivityController holds the open screen: openChat destroys any
 * earlier screen before building the next from the started intent, and closeScreen tears it down
 * after each test. The view-tree searches go depth first and return the first match, or null when
 * no view has the label.
 */
package com.voicechat.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ansen.chatinput.ChatInput2;
import com.app.controller.AppFacade;
import com.app.controller.AppServiceFacade;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.voicechat.app.AppTestBase;
import com.voicechat.app.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import c.m.m.activity.FamilyChatActivityCMM;
import server.BackendServer;
import ui.chat.ChatPresenter;
import ui.chat.FamilyChatWidget;
import ui.chat.LwulFamilyRecyclerView;

/**
 * The family chat against a fresh stand-in for every test. Seed: family 201 (104 patriarch, 102
 * manager, 103 and 105 members) with 10 messages; 101 is in no family.
 */
abstract class ChatTestBase extends AppTestBase {
    /**
     * The one open chat screen, kept static so the static helpers can replace it; null whenever no
     * screen is open.
     */
    private static ActivityController<?> screen;

    @Before
    public void freshServer() throws Exception {
        // Restarting on the port the server already uses lets each test begin from the seeded
        // data, so messages, orders and roles from an earlier test do not carry over.
        BackendServer.start(BackendServer.port());
        // currentFamilyId is a static field, so without this reset a value set in an earlier test
        // would still be there when the next test opens a chat.
        ChatPresenter.currentFamilyId = 0;
        // the repeated-click guard's last time, from an earlier test's clock (Robolectric starts each test's clock anew)
        Field last = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastTime");
        // lastTime is private and static, hence setAccessible and the null target on set.
        last.setAccessible(true);
        last.set(null, 0L);
    }

    @After
    public void closeScreen() {
        // Walks the activity through pause, stop and destroy in that order before dropping the
        // reference.
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
        // RuntimeData is a singleton, so clearing the current activity stops later code from
        // reaching the destroyed screen.
        RuntimeData.getInstance().setCurrentActivity(null);
    }

    /**
     * Logs in through the server's state rather than over the network. The answer supplies the sid
     * and, parsed as a User, the profile, and the login flag is set last. The id must be one of
     * the seeded users.
     */
    static void login(int userId) {
        JSONObject answer = BackendServer.state().login(BackendServer.state().users.get(userId));
        RuntimeData.getInstance().setSid(answer.getString("sid"));
        // The round trip through JSON text maps the answer's fields onto the User bean.
        RuntimeData.getInstance().setUser(JSON.parseObject(answer.toJSONString(), User.class));
        RuntimeData.getInstance().setLoginStatus(true);
    }

    /** The navigator's route to the chat, then the screen it started. */
    static Activity openChat(int familyId) {
        // Only one screen is kept, so an earlier one is torn down first; this is how a test
        // switches users between screens.
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
        ChatPresenter.currentFamilyId = 0;
        Family family = new Family();
        family.setId(familyId);
        // Going through the router as the app does lets the test also check which activity it
        // starts.
        AppFacade.getNavigator().getRouter().openFamilyChat(family);
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(FamilyChatActivityCMM.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the activity the extras the router set; setup
        // runs it through create, start and resume.
        screen = Robolectric.buildActivity(FamilyChatActivityCMM.class, intent);
        Activity activity = (Activity) screen.setup().get();
        settle();
        return activity;
    }

    static FamilyChatWidget widget(Activity chat) {
        return find(chat, FamilyChatWidget.class);
    }

    static ChatPresenter presenter(Activity chat) {
        try {
            // presenter is a private field of the widget and is read reflectively; a missing or
            // renamed field surfaces as an AssertionError.
            Field field = FamilyChatWidget.class.getDeclaredField("presenter");
            field.setAccessible(true);
            return (ChatPresenter) field.get(widget(chat));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static LwulFamilyRecyclerView list(Activity chat) {
        return chat.findViewById(R.id.recyclerview);
    }

    static Chat last(ChatPresenter presenter) {
        // Assumes a non-empty list; on an empty one get(-1) throws.
        return presenter.getMessages().get(presenter.getMessages().size() - 1);
    }

    static void type(Activity chat, CharSequence text) {
        find(chat, ChatInput2.class).getEtContent().setText(text);
    }

    static Button sendButton(Activity chat) {
        // Found by its label 发送, so a changed label makes this return null.
        return button(find(chat, ChatInput2.class), "发送");
    }

    static Button button(View view, String text) {
        // contentEquals compares characters whatever CharSequence type getText returns. A matching
        // Button is returned before its children are searched, and among children the first match
        // in order wins.
        if (view instanceof Button && text.contentEquals(((TextView) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of the last toast, plain or in the app's toast layout. */
    static String toast() {
        android.widget.Toast last = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (last == null) return null;
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        // A toast built on the app's own layout has no plain text, so the message is read from
        // txt_toast_message in that view.
        if (text == null && last.getView() != null) text = String.valueOf(((TextView) last.getView().findViewById(R.id.txt_toast_message)).getText());
        return text;
    }

    static TextView textView(View view, String text) {
        // Same depth-first search as button, for any TextView; since Button extends TextView, a
        // button with that label matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also requires every ancestor to be visible, so a view hidden through its parent
        // counts as not shown.
        return view != null && view.isShown();
    }

    static int role(int familyId, int userId) {
        // Read straight from the server's state, without a request.
        return BackendServer.state().role(familyId, userId);
    }

    /** The patriarch (104) opens the family's voice room. */
    static void openRoom(int familyId) {
        // Creating the room needs the patriarch's session, so 104 stays logged in afterwards;
        // callers log in again as the user they test.
        login(104);
        AppServiceFacade.getVoiceRoomApi().createRoom(String.valueOf(familyId), "家族语音房", "0", "0", "inside",
                FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>());
        settle();
    }

    static void tap(View view) {
        // Advancing the main looper one second before each click runs pending posts and spaces
        // clicks apart on the clock that the repeated-click guard, reset in freshServer, compares
        // against.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }
}

/*
 * Holds the setup and helpers shared by the family tests. Before each test BackendServer is
 * restarted on its current port with fresh state, and two singletons left by an earlier test are
 * cleared. login signs in through the app's real SMS and phone calls, then fetches the client
 * config. started, open and noScreenStarted take the intents the app starts from the application
 * shadow, one at a time. family and role read BackendServer's state directly. Since requests
 * answer asynchronously, every helper waits through waitFor or settle rather than assuming an
 * order.
 */
package com.voicechat.app.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.app.controller.AppServiceFacade;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.app.presenter.ConfigPresenter;
import com.app.util.SPManager;
import com.app.view.UserInfoView;
import com.voicechat.app.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import server.BackendServer;
import server.UserPaths;

/**
 * Family screens against a fresh stand-in (same port, seed state for every test): phone login
 * through the app's own requests, the screens the navigator starts, waiting for answers.
 * Seed families: 201 星光家族 (104 patriarch, 102 manager, 103 and 105 members, 108 blacklisted),
 * 202 夜话家族 (106 patriarch, 107 member; join limited), 203 音乐小屋 (108); 101 is in none.
 */
abstract class FamilyTestBase extends AppTestBase {

    @Before
    public void freshServer() throws Exception {
        // Reusing the current port keeps the address the app sends requests to unchanged while the
        // state is reseeded.
        BackendServer.start(BackendServer.port());
        RuntimeData.getInstance().setCurrentActivity(null); // the screen in front in an earlier test
        // the preferences singleton holds the SharedPreferences of an earlier test's application
        Field preferences = SPManager.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        // The field is static, so it is set on a null target; clearing it stops SPManager from
        // holding the earlier application's preferences.
        preferences.set(null, null);
    }

    /** Phone login with the code the stand-in sent, as PhoneLoginPresenter does it. */
    static void login(int userId) {
        String mobile = BackendServer.state().users.get(userId).getString("mobile");
        // A one-element array lets the anonymous callback hand the token to the waiting lambda.
        final SmsToken[] token = new SmsToken[1];
        AppServiceFacade.getApiService().requestSmsCode("login", mobile, "86", new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken t) {
                token[0] = t;
            }
        });
        waitFor(() -> token[0] != null);
        // The code is the one the server last recorded for this mobile; the result is observed
        // through RuntimeData, so a plain callback is enough.
        AppServiceFacade.getApiService().loadUserByPhone(mobile, UserPaths.lastSmsCode(mobile), token[0].getSms_token(), "86", new RequestDataCallback<User>());
        // Matching the id, and not only isLogin, matters when a test signs in twice: the earlier
        // user stays signed in until this answer arrives.
        waitFor(() -> RuntimeData.getInstance().isLogin() && RuntimeData.getInstance().getUser() != null
                && RuntimeData.getInstance().getUser().getId() == userId);
        assertEquals(userId, RuntimeData.getInstance().getUser().getId());
        // the client config, as the app fetches it once signed in (tourist mode, review build)
        final boolean[] config = new boolean[1];
        // showUser only raises a flag, so login returns once the config answer has arrived.
        new ConfigPresenter(new UserInfoView() {
            @Override
            public void showUser(User user) {
                config[0] = true;
            }
        }).fetchClientConfig(RuntimeData.getInstance().getUser());
        waitFor(() -> config[0]);
    }

    /** A tap after the last one: lets the clock pass the fast-click filter's half second first. */
    static void tap(View view) {
        // Idling the main looper for one second moves the clock past the half-second filter, and
        // runs pending main-thread work as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The next screen the app started (waiting for it a while); it must be of the class. */
    static Intent started(Class<? extends Activity> screen) {
        // Waits until some screen has started, then pops it, so each started intent is consumed
        // once and a later call sees only newer ones.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen the app started last (of the class) and lets its requests answer. */
    static <A extends Activity> A open(Class<A> screen) {
        // setup runs the activity's lifecycle up to resumed with the intent the app built; settle
        // then lets the requests it made answer.
        A activity = Robolectric.buildActivity(screen, started(screen)).setup().get();
        settle();
        return activity;
    }

    static void noScreenStarted() {
        settle();
        // settle runs first, so a screen started by a late answer is still caught.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("unexpected screen " + (next == null ? "" : next.getComponent()), next == null);
    }

    /** The family as the stand-in shows it to the viewer (what a screen is handed). */
    static Family family(int familyId, int viewerId) {
        // The server's viewer-specific JSON is serialized and parsed into Family, so the object
        // matches what a network load would give.
        return JSON.parseObject(BackendServer.state().family(BackendServer.state().families.get(familyId),
                BackendServer.state().users.get(viewerId)).toJSONString(), Family.class);
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // An id missing from the layout counts as not shown, so row checks work on screens without
        // that view.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    static int role(int familyId, int userId) {
        // The tests treat 0 as not a member, for example after leaving or after a dissolve.
        return BackendServer.state().role(familyId, userId);
    }
}

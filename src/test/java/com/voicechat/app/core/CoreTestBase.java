/*
 * Test base for the core tests. Before each test it restarts the in-process backend on its port
 * and clears RuntimeData's current activity. signIn writes the session that a login answer carries
 * into RuntimeData. open builds the activity the app last asked to start. A test usually signs in,
 * triggers navigation through the router, then calls open to get the screen that navigation
 * requested.
 */
package com.voicechat.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.voicechat.app.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import server.BackendServer;

/** Fresh stand-in state per test, a session as a login leaves it, the screen the app started. */
public abstract class CoreTestBase extends AppTestBase {

    @Before
    public void freshServer() throws Exception {
        // Restarting on the same port gives each test fresh backend state. Clearing the current
        // activity keeps a screen from an earlier test from staying registered.
        BackendServer.start(BackendServer.port());
        RuntimeData.getInstance().setCurrentActivity(null);
    }

    /** The session a login answer of the seed user leaves (sid and user in RuntimeData). */
    public static void signIn(int userId) {
        // The user id must exist in the backend's seeded users. The whole login answer is then
        // parsed as the User, so the user fields come from the same JSON that carries the sid.
        JSONObject answer = BackendServer.state().login(BackendServer.state().users.get(userId));
        RuntimeData.getInstance().setSid(answer.getString("sid"));
        RuntimeData.getInstance().setUser(JSON.parseObject(answer.toJSONString(), User.class));
        RuntimeData.getInstance().setLoginStatus(true);
    }

    /** Builds the screen the app started last; it must be of the class. */
    public static <A extends Activity> A open(Class<A> screen) {
        // getNextStartedActivity consumes the queued intent, so a second open without new
        // navigation fails the not-null assertion.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup drives create, start and resume with the queued intent, so extras the router put
        // in it reach the screen.
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }
}

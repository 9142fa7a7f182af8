/*
 * Checks three things: Robolectric created the manifest's Application, the app builds its URLs
 * from the BackendServer address set by the base class, and the resolved launcher is LoginActivity
 * showing a visible LoginWidget.
 */
package com.voicechat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.controller.BaseApplication;
import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.LoginActivity;
import com.module.login.LoginWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** The app starts from its manifest: the Application's start ran and the launcher shows login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsLoginForANewUser() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // The expected value is the server's base URL with the path appended. That holds only if
        // the app picked up the base URL property.
        assertEquals(BackendServer.baseUrl() + "/api", RuntimeData.getInstance().getURL("/api"));

        assertEquals(LoginActivity.class, launcher());
        Activity activity = Robolectric.buildActivity(launcher()).setup().get();
        settle();
        assertNotNull(find(activity, LoginWidget.class));
        // isShown also requires every ancestor to be visible, so a login widget hidden behind
        // another screen fails here.
        assertTrue(find(activity, LoginWidget.class).isShown());
    }
}

/*
 * Robolectric tests for the teenager-mode password check. After routing to the teenager screen,
 * startPasswordCheck asks BackendServer for the logged-in user's teenager_status. It starts the
 * password screen only when that status is on.
 */
package com.voicechat.app.misc;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.app.controller.AppFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.module.teenagers.TeenagersBaseActivityCMM;
import c.m.m.activity.TeenagersActivityCMM;
import c.m.m.activity.TeenagersPasswordActivityCMM;
import server.BackendServer;

/** The password check asks the backend whether teenager mode is on. */
@RunWith(RobolectricTestRunner.class)
public class TeenagersTest extends MiscTestBase {

    private static TeenagersBaseActivityCMM open() {
        AppFacade.getNavigator().getRouter().openTeenagers();
        return Robolectric.buildActivity(TeenagersActivityCMM.class, started(TeenagersActivityCMM.class)).setup().get();
    }

    @Test
    public void teenagerModeOnOpensThePasswordScreen() {
        login(107);
        // teenager_status 1 turns the mode on for user 107. User 108, in the next test, is left as
        // BackendServer holds it.
        BackendServer.state().users.get(107).put("teenager_status", 1);
        open().startPasswordCheck();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        started(TeenagersPasswordActivityCMM.class);
    }

    @Test
    public void teenagerModeOffDoesNot() {
        login(108);
        open().startPasswordCheck();
        // Two settle() calls let the backend answer arrive and be handled before the test confirms
        // that no screen was started.
        settle();
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

/*
 * Drives the login screens under Robolectric against BackendServer, whose state the tests read
 * directly, and checks the app's runtime login state after each path. The paths are WeChat login
 * for a new account, a refused one-key login and a successful one, the privacy dialog gate, the
 * one-key page's icons, recovery after the server drops its sessions, and phone plus SMS code
 * login. Every test starts logged out with the agreement tick cleared, and tests that skip the
 * privacy dialog call agreed() first. Screen changes are read from the application shadow's queue
 * of started intents: started() takes one, and waitFor() drains the queue over many settle()
 * rounds until the wanted class appears.
 */
package com.voicechat.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dialog.PrivacyPolicyDialog;
import com.app.login.LoginFileStore;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import c.m.m.activity.PerfectInformationActivityCMM;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.module.login.R;
import com.voicechat.app.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.UserPaths;

/** One-key login with the privacy gate, phone + SMS code login, the cached login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Before
    public void loggedOut() throws Exception {
        // Restarting on the same port drops every session an earlier test opened. The runtime
        // user, login flag and current activity are cleared next, along with the stored agreement
        // tick, so each test meets a first, logged-out start.
        BackendServer.start(BackendServer.port());
        RuntimeData.getInstance().setLoginStatus(false);
        RuntimeData.getInstance().setUser(null);
        RuntimeData.getInstance().setCurrentActivity(null);
        SPManager.getInstance().putBoolean("login_agreement_check", false);
    }

    /** The privacy policy was accepted and the agreement ticked on an earlier start. */
    private static void agreed() {
        // Sets both the runtime flag and the persisted preference that loggedOut() clears. With
        // these set, LoginActivity skips the privacy dialog and goes straight on to the one-key
        // page.
        RuntimeData.getInstance().setShownPrivacyPolicyDialog(true);
        SPManager.getInstance().putBoolean("login_agreement_check", true);
    }

    @Test
    public void weChatLoginOfANewAccountGoesOnToCompleteTheProfile() {
        agreed();
        // A package named com.tencent.mm is registered with the shadow package manager so the app
        // finds WeChat installed. theOneKeyPagesIconsEachOpenTheirOwnLogin registers nothing and
        // expects the not-installed toast.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // The property sets the openid for this login; the final assertion expects it in the
        // server's user record as wx:o-new-user.
        System.setProperty("wechat.openid", "o-new-user");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.iv_weixin_login).performClick();
            // A new account lands on the profile-completion screen rather than on main. waitFor
            // throws if that screen has not started within its 100 rounds.
            waitFor(PerfectInformationActivityCMM.class);
            assertTrue(RuntimeData.getInstance().isLogin());
            assertEquals("wx:o-new-user", BackendServer.state().users.get(RuntimeData.getInstance().getUser().getId()).getString("wx_openid"));
        } finally {
            // Cleared in finally so the openid cannot leak into later tests, even when an
            // assertion fails.
            System.clearProperty("wechat.openid");
        }
    }

    @Test
    public void aRefusedOneKeyLoginShowsTheServerReason() {
        agreed();
        // With this number the server refuses the login, as the toast and the login flag below
        // show.
        System.setProperty("gatewayauth.phone", "10086");
        try {
            // LoginActivity is built only for the intent it starts. Robolectric records that
            // intent without launching it, so the next line builds the one-key page from the
            // intent.
            Robolectric.buildActivity(LoginActivity.class).setup();
            LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, started(LoginAuthActivity.class)).setup().get();
            page.findViewById(com.app.base.R.id.authsdk_login_view).performClick();
            settle();
            assertEquals("一键登录失败，请使用手机号登录", ShadowToast.getTextOfLatestToast());
            assertFalse(RuntimeData.getInstance().isLogin());
        } finally {
            // Restores 13800000001, the number that
            // privacyGateThenOneKeyLoginReachesMainAndRestartSkipsLogin expects as the user's
            // mobile, rather than just clearing the property.
            System.setProperty("gatewayauth.phone", "13800000001");
        }
    }

    @Test
    public void privacyGateThenOneKeyLoginReachesMainAndRestartSkipsLogin() {
        // No agreed() call here, so this start shows the privacy dialog and an unticked agreement.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_agreement).getVisibility());      // the agreement box asks for the tick
        assertEquals(login.getString(R.string.login_express_agreement_need_check),
                ((TextView) login.findViewById(R.id.tv_agreement)).getText().toString());
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof PrivacyPolicyDialog && gate.isShowing());
        // While the dialog is unconfirmed, tapping phone login must start nothing; the null check
        // below proves the tap was swallowed.
        login.findViewById(R.id.ll_phone_login).performClick();      // blocked until confirmed
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        gate.findViewById(R.id.tv_confirm).performClick();            // confirmed: the one-key page opens
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, started(LoginAuthActivity.class)).setup().get();
        ((CheckBox) page.findViewById(com.app.base.R.id.authsdk_checkbox_view)).setChecked(true);
        page.findViewById(com.app.base.R.id.authsdk_login_view).performClick();
        // waitFor returns the classes started before MainActivity in their start order, so this
        // checks that PhoneLoginActivity was not started along the way.
        assertFalse(waitFor(MainActivity.class).contains(PhoneLoginActivity.class.getName()));   // the ticked one-key login opens nothing else
        assertTrue(RuntimeData.getInstance().isLogin());
        assertEquals("13800000001", RuntimeData.getInstance().getUser().getMobile());

        // Only the in-memory login is cleared; the login cache on disk stays. LoginActivity
        // therefore finds that cache, finishes at once, starts MainActivity and restores the user.
        RuntimeData.getInstance().setLoginStatus(false);             // a new start with the cached login
        RuntimeData.getInstance().setUser(null);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800000001", RuntimeData.getInstance().getUser().getMobile());
    }

    @Test
    public void theOneKeyPagesIconsEachOpenTheirOwnLogin() {
        agreed();
        Robolectric.buildActivity(LoginActivity.class).setup();
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, started(LoginAuthActivity.class)).setup().get();
        // No WeChat package is registered in this test, so the icon shows the not-installed toast
        // and starts nothing.
        page.findViewById(R.id.iv_weixin_login).performClick();      // WeChat is not installed here
        settle();
        assertEquals(page.getString(com.app.base.R.string.wechat_no_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        page.findViewById(R.id.tv_switch).performClick();
        // started() fails unless the switch link's intent is for PhoneLoginActivity.
        started(PhoneLoginActivity.class);
    }

    @Test
    public void aSessionTheServerForgotEndsOnTheLoginScreenAndLoggingInAgainReachesMain() throws Exception {
        agreed();
        Robolectric.buildActivity(LoginActivity.class).setup();
        LoginAuthActivity page = Robolectric.buildActivity(LoginAuthActivity.class, started(LoginAuthActivity.class)).setup().get();
        page.findViewById(com.app.base.R.id.authsdk_login_view).performClick();
        waitFor(MainActivity.class);

        // The same restart that loggedOut() does. The app still holds the old sid, which the
        // server no longer knows.
        BackendServer.start(BackendServer.port());                   // restarted: the sessions are gone
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching tabs makes the app send requests with the forgotten sid; the app then logs out
        // and starts LoginActivity.
        main.findViewById(com.voicechat.app.R.id.tv_tab_family).performClick();   // its next requests
        waitFor(LoginActivity.class);
        assertFalse(RuntimeData.getInstance().isLogin());
        // The login cache is cleared along with the runtime login. This is why the next
        // LoginActivity stays open instead of finishing as it does after a cached login.
        assertNull(LoginFileStore.getInstance().readLoginCache(main));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());                             // no cached login to take up
        page = Robolectric.buildActivity(LoginAuthActivity.class, started(LoginAuthActivity.class)).setup().get();
        page.findViewById(com.app.base.R.id.authsdk_login_view).performClick();
        waitFor(MainActivity.class);
        assertTrue(RuntimeData.getInstance().isLogin());
    }

    @Test
    public void phoneLoginWithTheIssuedCodeReachesMainAWrongCodeDoesNot() {
        PhoneLoginActivity screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        EditText phone = screen.findViewById(R.id.et_phone);
        EditText code = screen.findViewById(R.id.et_verifiycode);
        TextView send = screen.findViewById(R.id.tv_send_verifycode);
        // Empty phone number: the empty-number toast is shown first.
        send.performClick();
        assertEquals(screen.getString(R.string.phone_number_not_null), ShadowToast.getTextOfLatestToast());
        // Seven digits give the length error.
        phone.setText("1380000");
        send.performClick();
        assertEquals(screen.getString(R.string.phone_number_length_error), ShadowToast.getTextOfLatestToast());

        phone.setText("13800000002");
        send.performClick();
        settle();
        // Reads the code the server issued for this number. Appending a digit below makes it
        // wrong, for example 123456 becomes 1234561.
        String issued = UserPaths.lastSmsCode("13800000002");
        assertNotNull(issued);
        code.setText(issued + "1");
        screen.findViewById(R.id.tv_phone_login).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(RuntimeData.getInstance().isLogin());

        code.setText(issued);
        screen.findViewById(R.id.tv_phone_login).performClick();
        waitFor(MainActivity.class);
        // The server account for 13800000002 has id 102.
        assertEquals(102, RuntimeData.getInstance().getUser().getId());
    }

    @Test
    public void sendCodeCountsDownSixtySeconds() {
        PhoneLoginActivity screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        TextView send = screen.findViewById(R.id.tv_send_verifycode);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13800000001");
        send.performClick();
        // The button is disabled as soon as a code is sent and stays so through the countdown.
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After 1.1 s the label shows 59s or 58s. The regex accepts either, depending on whether
        // the first tick lands before or after the one-second mark.
        assertTrue(send.getText().toString().matches("5[89]s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After another 60 s the countdown is over, so the button is enabled again and labelled
        // fetch_again.
        assertTrue(send.isEnabled());
        assertEquals(screen.getString(R.string.fetch_again), send.getText().toString());
    }

    private static Intent started(Class<? extends Activity> screen) {
        // settle() runs first so that a start caused by an earlier tap or answer is queued. Only
        // the next intent is taken, and it must be of the given class; it is returned so the
        // caller can build that activity from it.
        settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the answers in until the screen is started; the screens started before it. */
    private static List<String> waitFor(Class<? extends Activity> screen) {
        // Up to 100 rounds, each a settle() followed by draining the whole started-intent queue.
        // Intents of other classes are collected in start order, and the list is returned as soon
        // as the wanted class appears. For example, starts of A and then MainActivity give [A].
        // Intents queued after the wanted one stay in the queue.
        List<String> before = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            settle();
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (screen.getName().equals(intent.getComponent().getClassName())) return before;
                before.add(intent.getComponent().getClassName());
            }
        }
        // Reached only when 100 rounds pass without the wanted class starting.
        throw new AssertionError("no " + screen.getSimpleName() + " started");
    }
}

/*
 * Exercises dialog flows under Robolectric: the disturb prompt, the login screen's back-key
 * dialog, the web popup and its JavaScript bridge, the category menu's profile link and the fee
 * dialog's buttons. Most tests first build a host with host(), signed in as user 101 and
 * registered as the current activity, so later router calls have a screen to act on. Results are
 * read back from the backend's state, from RuntimeData, from ShadowDialog's latest dialog, from
 * the host's fragment manager, or from the next started intent. startedUser consumes that intent,
 * so each navigation can be checked only once.
 */
package com.voicechat.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.controller.AppFacade;
import com.app.dialog.FeeStayDialog;
import com.app.dialog.GeneralDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.dialog.ThirdLoginDialog;
import com.app.dialog.WebDialog;
import com.app.menu.CategoryItem;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.LoginActivity;
import com.module.PrivacyConfirmDialog;
import com.voicechat.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import c.m.m.activity.FamilyBlackActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import server.BackendServer;

/** The dialogs' confirm and cancel paths, each shown the way its caller shows it. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest extends CoreTestBase {

    /** A first-commit screen in front of user 101. */
    private static FamilyBlackActivityCMM host() {
        // Sign in before building the screen so its widgets load with a session.
        signIn(101);
        // The param extra carries the family id, here 201, that the blacklist screen reads.
        FamilyBlackActivityCMM host = Robolectric.buildActivity(FamilyBlackActivityCMM.class, new Intent().putExtra("param", "201")).setup().get();
        settle();
        RuntimeData.getInstance().setCurrentActivity(host);
        return host;
    }

    /**
     * Consumes the next started intent, asserts it targets the user detail screen, and returns the
     * user id the navigator packed into it as a UserForm.
     */
    private static int startedUser() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivityCMM.class.getName(), intent.getComponent().getClassName());
        return AppFacade.getNavigator().<UserForm>getIntentValue(intent).getUserid();
    }

    @Test
    public void theDisturbDialogTurnsDisturbOffOnlyOnConfirm() {
        host();
        // Disturb is switched on in both the backend and the local user, so a change can be seen
        // on either side.
        BackendServer.state().users.get(101).put("disturb_status", 1);
        RuntimeData.getInstance().getUser().setDisturb_status(1);
        InterAction asked = new InterAction();
        asked.setContent("对方开启了免打扰");

        AppFacade.getNavigator().getRouter().showOpenDisturbDialog(asked);
        GeneralDialog dialog = (GeneralDialog) ShadowDialog.getLatestDialog();
        assertEquals("否", ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
        // Type 1 hides the cancel button. Switching back to 0 restores the two-button form before
        // the cancel tap.
        dialog.setType(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        dialog.setType(0);
        // Cancel only closes the dialog. After settle the backend still holds 1, so no request
        // changed it.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        settle();
        assertEquals(1, BackendServer.state().users.get(101).getIntValue("disturb_status"));

        AppFacade.getNavigator().getRouter().showOpenDisturbDialog(asked);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Confirm sends a request. waitFor polls until the local user reflects the change, then
        // the backend value is checked too.
        waitFor(() -> RuntimeData.getInstance().getUser().getDisturb_status() == 0);
        assertEquals(0, BackendServer.state().users.get(101).getIntValue("disturb_status"));
        assertEquals(0, RuntimeData.getInstance().getUser().getDisturb_status());
    }

    @Test
    public void theLoginExitDialogClosesTheScreenOrTurnsToWeChat() {
        // Registers the package with the shadow package manager before the login screen is built,
        // so any installed-app check during the flow finds it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        RuntimeData.getInstance().setLoginStatus(false); // signed out: the launcher shows the login widget
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // Back returns true, meaning the key is consumed, and a ThirdLoginDialog is shown instead
        // of the screen closing.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ThirdLoginDialog && exit.isShowing());
        exit.findViewById(R.id.tv_weixin).performClick(); // WeChat login first asks to accept the agreement
        assertFalse(exit.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyConfirmDialog);
        // Picking that login option closes the exit dialog and leaves the login screen open.
        assertFalse(login.isFinishing());

        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // A second back brings up the very same dialog instance, so the screen keeps one dialog
        // and shows it again.
        assertSame(exit, ShadowDialog.getLatestDialog());
        // Only the close icon finishes the login screen.
        exit.findViewById(R.id.iv_close).performClick();
        assertTrue(login.isFinishing());
        settle();
    }

    @Test
    public void aPopupLinkOpensTheWebDialogWhoseBridgeRoutesAndCloses() {
        FamilyBlackActivityCMM host = host();
        AppFacade.getNavigator().getRouter().openUrl("popup://pages/sign_in");
        settle();
        WebDialog dialog = (WebDialog) host.getSupportFragmentManager().findFragmentByTag("web_dialog");
        WebView web = dialog.getView().findViewById(R.id.popupw_webview);
        assertEquals(BackendServer.baseUrl() + "/pages/sign_in?user_id=101", shadowOf(web).getLastLoadedUrl());
        // The dialog itself is the JavaScript interface named android, so page calls arrive at its
        // getClientUrl.
        assertSame(dialog, shadowOf(web).getJavascriptInterface("android"));

        dialog.getClientUrl("app://users/profile?user_id=102&close_popup=0");
        settle();
        assertEquals(102, startedUser());
        assertTrue(dialog.isAdded());
        dialog.getClientUrl("app://popup/close");
        settle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("web_dialog"));
    }

    @Test
    public void theCategoryDialogsAvatarOpensTheProfile() {
        FamilyBlackActivityCMM host = host();
        User user = new User();
        user.setId(103);
        user.setNickname("阿杰");
        // One menu item at index 0 with user 103 attached. The nickname view shows that user's
        // name, and tapping it dismisses the dialog and opens that user's profile.
        SelectCategoryDialog dialog = new SelectCategoryDialog(host, Collections.singletonList(new CategoryItem("举报")), 0, user);
        dialog.show();
        TextView name = dialog.findViewById(R.id.tv_nickname);
        assertEquals("阿杰", name.getText().toString());
        name.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(103, startedUser());
    }

    @Test
    public void theFeeDialogClosesOnlyByItsButtons() {
        // Counts of onCancel (index 0) and onConfirm (index 1) calls, held in an array so the
        // anonymous callback can change them.
        int[] answers = new int[2];
        FeeStayDialog dialog = new FeeStayDialog(host());
        dialog.setCallback(new FeeStayDialog.FeeStayCallback() {
            @Override
            public void onCancel() {
                answers[0]++;
            }

            @Override
            public void onConfirm() {
                answers[1]++;
            }
        });
        dialog.show();
        // Back does not dismiss this dialog. Only its two buttons close it, each firing its own
        // callback once.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Shown again to reach the confirm path, so both counters end at exactly one.
        dialog.show();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, answers[0]);
        assertEquals(1, answers[1]);
    }
}

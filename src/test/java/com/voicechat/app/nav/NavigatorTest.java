/*
 * Robolectric tests of the app navigator's router against BackendServer. They cover routes opened
 * from a foreground screen, the dialogs the router shows and the screens those dialogs lead to,
 * and the switch to audit-version screens once server config sets the flag. They also cover the
 * call-plugin check, matching a red packet's scene to the current chat, and restoring or deleting
 * an account that awaits deletion. Screens the app starts are taken one at a time from
 * Robolectric's started-activity queue through next(). The @Before step resets server, cache and
 * foreground state so that one test's audit mode or screen cannot steer the next.
 */
package com.voicechat.app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppFacade;
import com.app.controller.AppServiceFacade;
import com.app.model.DataCache;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.FamilyDialog;
import com.bravatro.kiwi.dialog.RestoreAccountDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.module.login.LoginWidget;
import com.voicechat.app.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import c.m.m.activity.ChatActivityCMM;
import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.MySettingActivityCMM;
import c.m.m.activity.PerfectInformationActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import c.m.m.activity.UserDetailActivityCMMAuth;
import c.m.m.activity.a.MyGiftAuActivity;
import cm.t.m.perfectinformation.AuPerfectinfomationBaseActivity;
import server.BackendServer;

/** The navigator's routes from a screen, its screen choices and its own requests to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest extends AppTestBase {

    @Before
    public void fresh() throws Exception {
        // Starts BackendServer again on BackendServer.port(). It then clears the cached
        // auth_version and the current activity, which the router consults when choosing screens.
        BackendServer.start(BackendServer.port());
        DataCache.getInstance().put("auth_version", null);
        RuntimeData.getInstance().setCurrentActivity(null);
    }

    private static BaseNavigator router() {
        return AppFacade.getNavigator().getRouter();
    }

    /** The screen started next (waiting for it a while). */
    private static Intent next() {
        // peek waits without consuming the intent. getNextStartedActivity then removes it from the
        // queue, so successive next() calls return successive started screens.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void noScreenStarted() {
        // settle() first lets pending work run, so a screen started late is still caught by the
        // null check.
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertNotNull("no screen started, expected " + screen.getSimpleName(), intent);
        // The component's class name is compared exactly, so a subclass of the expected screen
        // fails the check.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static Activity front(Class<? extends Activity> screen) {
        // setup() resumes the activity, giving the router a foreground screen to start from.
        // settle() lets its startup requests finish first.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity;
    }

    /** Signs the user in on the stand-in and hands the session to the app, as a login answer does. */
    private static void login(int userId) {
        // The login answer is round-tripped through JSON so the User carries the sid that
        // BackendServer issued. The four RuntimeData setters then hold the session as the app
        // keeps it after a login.
        User user = JSON.parseObject(BackendServer.state().login(BackendServer.state().users.get(userId)).toJSONString(), User.class);
        RuntimeData.getInstance().setSid(user.getSid());
        RuntimeData.getInstance().setUserId(String.valueOf(userId));
        RuntimeData.getInstance().setUser(user);
        RuntimeData.getInstance().setLoginStatus(true);
    }

    @Test
    public void everyScreenTheNavigatorStartsIsDeclared() throws Exception {
        // The path is relative, so the test must run with the app module as its working directory.
        String source = new String(Files.readAllBytes(Paths.get("src/main/java/com/bravatro/assemble/navigation/AppNavigator.java")));
        Map<String, String> imports = new HashMap<>();
        // Maps each imported simple name to its full name; for example, "import a.b.Foo;" gives
        // Foo mapped to a.b.Foo. Only single-type imports match the pattern.
        Matcher m = Pattern.compile("import ([\\w.]+\\.(\\w+));").matcher(source);
        while (m.find()) imports.put(m.group(2), m.group(1));
        // Finds every X.class literal in the source. A name with no import falls back to
        // java.lang.Object and is then skipped as a non-activity.
        m = Pattern.compile("(\\w+)\\.class").matcher(source);
        Set<Class<?>> screens = new HashSet<>();
        while (m.find()) {
            Class<?> cls = Class.forName(imports.getOrDefault(m.group(1), "java.lang.Object"));
            // Set.add returns false for a class seen before, so each activity is resolved only
            // once.
            if (!Activity.class.isAssignableFrom(cls) || !screens.add(cls)) continue;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            // resolveActivity returns null when the merged manifest has no entry for the class.
            assertNotNull(cls.getName() + " is not in the manifest",
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        }
        // The lower bound catches the patterns matching too little: fewer than 84 distinct
        // activities fails the test.
        assertTrue(screens.size() >= 84);
    }

    @Test
    public void routesFromAScreenLandOnTheirPages() {
        login(103);
        front(MySettingActivityCMM.class);
        Family family = new Family();
        family.setId(201);
        family.setName("星光家族");
        // The card is shown over the settings screen. Its enter button routes to the family's
        // detail page, and the id comes back as the string "201".
        router().showFamilyDialog(family);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof FamilyDialog);
        card.findViewById(R.id.tv_enter).performClick();
        Intent detail = next();
        assertStarted(FamilyDetailActivityCMM.class, detail);
        assertEquals("201", AppFacade.getNavigator().getIntentString(detail));

        // Unlike the detail route, the chat intent carries a Family object, read back with
        // getIntentValue.
        router().openFamilyChat(201, "7"); // a red packet's family: entered on the stand-in, then its chat
        Intent chat = next();
        assertStarted(FamilyChatActivityCMM.class, chat);
        assertEquals(201, ((Family) AppFacade.getNavigator().getIntentValue(chat)).getId());

        RedPacket packet = new RedPacket("user", "family", "201");
        packet.setClient_url("url://m/red_packets/7");
        router().openRedPacket(packet);
        Intent page = next();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(BackendServer.baseUrl() + "/m/red_packets/7"), page.getData());

        AppFacade.getNavigator().getSession().clearSession(); // signed out: back to login
        router().openLogin();
        Intent login = next();
        assertStarted(LoginActivity.class, login);
        // Masking with both flags and comparing to their sum fails if either flag is missing,
        // while other flags on the intent are ignored.
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, login.getFlags() & clear);
        // Building the login screen from that intent checks that it actually hosts a LoginWidget.
        assertNotNull(find(Robolectric.buildActivity(LoginActivity.class, login).setup().get(), LoginWidget.class));
    }

    @Test
    public void theAuditVersionGetsItsOwnScreensOnceTheConfigSaysSo() {
        login(103);
        front(MySettingActivityCMM.class);
        // With no audit flag cached, the router picks the normal screens and openMyGift starts
        // nothing.
        router().openPerfectInformation();
        assertStarted(PerfectInformationActivityCMM.class, next());
        router().openUserDetail(104);
        assertStarted(UserDetailActivityCMM.class, next());
        router().openMyGift();
        noScreenStarted();

        // Audit mode comes from server config. is_auth_version is set, refresh() fetches it, and
        // waitFor holds until the router reports it, because the fetch is asynchronous.
        BackendServer.state().config.put("is_auth_version", true);
        AppServiceFacade.getServerApi().refresh();
        waitFor(router()::isAuditVersion);
        assertTrue(router().isAuditVersion());
        // After the switch, the same three routes start the audit screens, and openMyGift now has
        // a screen to open.
        router().openPerfectInformation();
        assertStarted(AuPerfectinfomationBaseActivity.class, next());
        router().openUserDetail(new UserForm(104, "", ""));
        assertStarted(UserDetailActivityCMMAuth.class, next());
        router().openMyGift();
        assertStarted(MyGiftAuActivity.class, next());
    }

    @Test
    public void thePluginCheckBeforeACallAsksTheStandIn() {
        login(103);
        front(MySettingActivityCMM.class);
        JSONObject plugin = new JSONObject();
        plugin.put("feature", "新版通话插件");
        plugin.put("file_url", "https://example.com/call.apk");
        // With call_plugin present in the config, starting a call shows a TipPopupDialog whose
        // content is the plugin's feature text.
        BackendServer.state().config.put("call_plugin", plugin);
        // The callee is user 104 as BackendServer's profile answer, converted to the app's User
        // type through JSON.
        router().startCall(JSON.parseObject(BackendServer.state().profile(BackendServer.state().users.get(104)).toJSONString(), User.class), "");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipPopupDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof TipPopupDialog);
        assertEquals("新版通话插件", ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
    }

    private static RedPacket packet(String action, String scene) {
        // The id is fixed at "1"; only action and scene vary in the checks below.
        return new RedPacket(action, scene, "1");
    }

    @Test
    public void aRedPacketBelongsToTheChatOfItsScene() {
        // The activity is only created, not set up. The router decides from the current activity's
        // class together with the packet's action and scene.
        RuntimeData.getInstance().setCurrentActivity(Robolectric.buildActivity(FamilyChatActivityCMM.class).get());
        // In the family chat, a "user" packet matches only the family scene. A send_redpacket
        // action counts as in-page even with the chat scene.
        assertTrue(router().isRedPacketInCurrentPage(packet("user", "family")));
        assertFalse(router().isRedPacketInCurrentPage(packet("user", "chat")));
        assertFalse(router().isRedPacketInCurrentPage(packet("user", "group")));
        assertFalse(router().isRedPacketInCurrentPage(packet("user", "live")));
        assertTrue(router().isRedPacketInCurrentPage(packet("send_redpacket", "chat")));

        RuntimeData.getInstance().setCurrentActivity(Robolectric.buildActivity(ChatActivityCMM.class).get());
        // In a one-to-one chat, the chat scene matches and the family scene does not.
        assertTrue(router().isRedPacketInCurrentPage(packet("user", "chat")));
        assertFalse(router().isRedPacketInCurrentPage(packet("user", "family")));
    }

    private static User waitingForDeletion(int userId) {
        // Setting cancelled on the server marks the account as awaiting deletion. The returned
        // User carries only id, user_id and nickname.
        BackendServer.state().users.get(userId).put("cancelled", true);
        User user = new User();
        user.setId(userId);
        user.setUser_id(userId);
        user.setNickname(BackendServer.state().users.get(userId).getString("nickname"));
        return user;
    }

    @Test
    public void anAccountWaitingForDeletionIsRestoredOrDeletedNow() {
        front(PhoneLoginActivity.class);
        // A cancelled user passed to handleWeixinUser on the phone-login screen gets a
        // RestoreAccountDialog. Confirming it restores the account, logs the user in and starts
        // MainActivity.
        router().handleWeixinUser(waitingForDeletion(103));
        settle();
        Dialog restore = ShadowDialog.getLatestDialog();
        assertTrue(restore instanceof RestoreAccountDialog);
        restore.findViewById(R.id.tv_confirm).performClick();
        assertStarted(MainActivity.class, next());
        // After the restore, the dialog is closed, the server has dropped the cancelled key and
        // RuntimeData holds user 103 as logged in.
        assertFalse(restore.isShowing());
        assertEquals("账号已恢复", ShadowToast.getTextOfLatestToast());
        assertFalse(BackendServer.state().users.get(103).containsKey("cancelled"));
        assertEquals(103, RuntimeData.getInstance().getUser().getId());
        assertTrue(RuntimeData.getInstance().isLogin());

        front(PhoneLoginActivity.class);
        // An empty User has no id, so the restore request fails and the server's error text
        // appears as a toast.
        router().showRestoreAccountDialog(new User());
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast()); // nothing to restore

        front(PhoneLoginActivity.class);
        router().handleWeixinUser(waitingForDeletion(105));
        settle();
        // Cancel on the restore dialog opens a second dialog. Confirming that one deletes the
        // account, which sets deleted on user 105's record.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertFalse(confirm instanceof RestoreAccountDialog);
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> BackendServer.state().users.get(105).getBooleanValue("deleted"));
        assertTrue(BackendServer.state().users.get(105).getBooleanValue("deleted"));
    }
}

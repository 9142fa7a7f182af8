/*
 * Runs account requests and keeps the local session in step with them. Each call goes through the
 * inherited post with a method name, a result class, an optional callback and name/value pairs.
 * Login-type answers pass through userCallback, which stores the user and the login flag in
 * RuntimeData and reports success or fail to an explicit or bound listener. Logout, removal and
 * account loss all end in clearSession, which empties RuntimeData and deletes the login cached by
 * LoginFileStore. setAutoLogin, saveToken, the phone and code checks and showNotification work
 * only locally.
 */
package com.app.controller.route;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AccountService;
import com.app.controller.ProtocolUrlApi;
import com.app.listener.ResultListener;
import com.app.login.LoginFileStore;
import com.app.model.DataCache;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The account session: requests go to /api/accounts/<method in snake case>; the signed-in user,
 * user id and sid live in RuntimeData (HTTPCaller sends them and takes a new sid from answers).
 */
public class AccountServiceImpl extends HttpService implements AccountService {
    /**
     * Created once per service and handed out unchanged by getSession.
     */
    private final ProtocolUrlApi protocolUrls = new ProtocolUrlApiImpl();
    /**
     * Holds listeners keyed by action name, consulted only when a login-type call has no explicit
     * listener. bindListener replaces any earlier listener under the same name; the map is a plain
     * HashMap with no locking.
     */
    private final Map<String, ResultListener> listeners = new HashMap<>();

    public AccountServiceImpl() {
        super("accounts");
    }

    /** Keeps the user of a successful login answer as the signed-in user, then tells the listener ("login" listener if none). */
    private RequestDataCallback<User> userCallback(final String action, final ResultListener listener) {
        return new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // An answer counts as success only when it is present and isErrorNone() holds; a
                // null or failed answer reports fail and leaves RuntimeData as it was.
                boolean ok = user != null && user.isErrorNone();
                if (ok) {
                    RuntimeData.getInstance().setUser(user);
                    RuntimeData.getInstance().setLoginStatus(true);
                }
                // An explicit listener wins. Otherwise the listener bound for action is used:
                // refreshProfile looks up profile, and login without a callback looks up login.
                // With neither, the result goes nowhere.
                ResultListener target = listener != null ? listener : listeners.get(action);
                if (target != null) target.weexCallback(ok ? "success" : "fail", null);
            }
        };
    }

    @Override
    public void login(String params) {
        // login and loginWithCallback send the same request and differ only in how the listener is
        // found.
        post("login", User.class, userCallback("login", null), "params", params);
    }

    @Override
    public void loginWithCallback(String params, ResultListener callback) {
        post("login", User.class, userCallback("login", callback), "params", params);
    }

    @Override
    public void loginThirdParty(ThirdLogin thirdlogin, String type, ResultListener callback) {
        // Third-party login shares the login key, so a listener bound under login also hears it
        // when no callback is passed.
        post("login_third_party", User.class, userCallback("login", callback), "third_login", thirdlogin, "type", type);
    }

    @Override
    public void registerAccount(String params, String email, String pwd, String agentId,
            RequestDataCallback<GeneralResultP> callback) {
        post("register_account", GeneralResultP.class, callback, "params", params, "email", email, "password", pwd,
                "agent_id", agentId);
    }

    @Override
    public void changePassword(String oldpwd, String newpwd) {
        // No callback is passed, so the caller never learns whether the password change succeeded.
        post("change_password", GeneralResultP.class, null, "old_password", oldpwd, "new_password", newpwd);
    }

    /** Keeps the account of a login answer given as JSON (user_id, sid) as the session. */
    @Override
    public void storeAccount(String params) {
        // When parsing yields null nothing changes; a missing user_id or sid key stores null in
        // its place.
        JSONObject account = JSON.parseObject(params);
        if (account == null) return;
        RuntimeData.getInstance().setUserId(account.getString("user_id"));
        RuntimeData.getInstance().setSid(account.getString("sid"));
    }

    /** Takes up the login cached on the device, if any. */
    @Override
    public void initAccount() {
        LoginFileStore.getInstance().loadLoginResult(RuntimeData.getInstance().getContext());
    }

    @Override
    public void refreshToken() {
        post("refresh_token", BaseProtocol.class, null);
    }

    @Override
    public void refreshProfile() {
        post("refresh_profile", User.class, userCallback("profile", null));
    }

    @Override
    public void syncSettings() {
        post("sync_settings", GeneralResultP.class, null);
    }

    @Override
    public void bindListener(String action, ResultListener listener) {
        listeners.put(action, listener);
    }

    @Override
    public void updateLocation(RequestDataCallback<Location> callback) {
        post("update_location", Location.class, callback);
    }

    @Override
    public void logout() {
        // The local session is cleared right after post returns, whatever the answer to the
        // request.
        post("logout", BaseProtocol.class, null);
        clearSession();
    }

    @Override
    public void shareContent(ShareB shareB) {
        post("share_content", GeneralResultP.class, null, "share", shareB);
    }

    @Override
    public void setAutoLogin(boolean value, RequestDataCallback<Boolean> callback) {
        // The value is stored only in DataCache; no request is sent, and the callback, if any,
        // gets the same value back at once.
        DataCache.getInstance().put("auto_login", value);
        if (callback != null) callback.dataCallback(value);
    }

    @Override
    public void logoutWithReason(String from) {
        // Behaves like logout but adds the reason under from.
        post("logout", BaseProtocol.class, null, "from", from);
        clearSession();
    }

    @Override
    public ProtocolUrlApi getSession() {
        return protocolUrls;
    }

    @Override
    public void setStatus(int status, String value) {
        post("set_status", GeneralResultP.class, null, "status", status, "value", value);
    }

    @Override
    public void saveToken(String token) {
        // Replaces only the sid; the user id and user object stay as they are.
        RuntimeData.getInstance().setSid(token);
    }

    @Override
    public void clearSession() {
        RuntimeData runtimeData = RuntimeData.getInstance();
        runtimeData.setUser(null);
        // The id and sid become empty strings rather than null, and the login flag becomes false,
        // before the cached login file is cleared.
        runtimeData.setUserId("");
        runtimeData.setSid("");
        runtimeData.setLoginStatus(false);
        LoginFileStore.getInstance().clearLoginResult(runtimeData.getContext());
    }

    @Override
    public void destroySession() {
        post("destroy_session", BaseProtocol.class, null);
        clearSession();
    }

    @Override
    public void loadThemes(RequestDataCallback<ClientThemesP> callback) {
        post("load_themes", ClientThemesP.class, callback);
    }

    @Override
    public void loadPayments(String userId, RequestDataCallback<PaymentsP> callback) {
        post("load_payments", PaymentsP.class, callback, "user_id", userId);
    }

    @Override
    public void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        post("load_protocol_urls", ProtocolUrlListP.class, callback);
    }

    @Override
    public void setOption(String method, boolean value) {
        post("set_option", GeneralResultP.class, null, "method", method, "value", value);
    }

    @Override
    public void checkUpdate(boolean isForce, RequestDataCallback<UpdateP> callback) {
        post("check_update", UpdateP.class, callback, "is_force", isForce);
    }

    @Override
    public void showNotification(Notification notification) {
        Context context = RuntimeData.getInstance().getContext();
        if (notification == null || context == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means each new notification replaces the one shown before it.
        if (manager != null) manager.notify(1, notification);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    @Override
    public boolean isValidPhone(String phone) {
        // The whole string must match: 12345678901 passes, while +8612345678901, a 10-digit number
        // or null fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /** An SMS code: 4 to 6 digits. */
    @Override
    public boolean isValidCode(String code) {
        // For example, 1234 and 123456 pass, while 123, 1234567 and null fail.
        return code != null && code.matches("\\d{4,6}");
    }

    @Override
    public void onAccountLost() {
        // Only local state is cleared; no request goes out.
        clearSession();
    }

    @Override
    public boolean isPrivacyAccepted() {
        return RuntimeData.getInstance().hasShownPrivacyPolicyDialog();
    }

    @Override
    public void submitFeedback(RequestDataCallback<GeneralResultP> callback) {
        post("submit_feedback", GeneralResultP.class, callback);
    }

    @Override
    public void removeAccount(String roomId) {
        // The room id travels with the removal request, and then the session is cleared locally.
        post("remove_account", BaseProtocol.class, null, "room_id", roomId);
        clearSession();
    }

    @Override
    public boolean isPhoneBound() {
        User user = RuntimeData.getInstance().getUser();
        // Bound means the signed-in user has a non-empty mobile; having no user counts as not
        // bound.
        return user != null && !TextUtils.isEmpty(user.getMobile());
    }
}

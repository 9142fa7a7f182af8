/*
 * Serves as the app's single navigator. initialize stores the application context, config, runtime
 * data and the account session; it must run before anything reads preferences, starts a screen
 * from the app context or touches the session. Screens start through two private start methods. A
 * String parameter travels as the PARAM extra; any other object stays in a static map, and only
 * its random key travels as PARAM_REF for getIntentValue to read back. openUrl turns links into
 * browser intents, a web dialog or the abstract screen methods, which the subclass fills in and
 * the many alias methods forward to.
 */
package com.bravatro.kiwi.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.audio.AudioPlayer;
import com.app.callback.ResultCallback;
import com.app.controller.AccountService;
import com.app.controller.AppServiceFacade;
import com.app.calldialog.CallDialogManager;
import com.app.controller.route.AccountServiceImpl;
import com.app.dialog.WebDialog;
import com.app.executor.ThreadPoolManager;
import com.app.helper.NotificationHelper;
import com.app.model.AppConfig;
import com.app.model.DataCache;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.result.ResultListener;
import com.app.util.MLog;
import com.app.util.Util;
import com.bravatro.giftanim.GiftInfo;
import com.bravatro.giftanim.GiftStreamerView;
import com.module.voiceroom.floatwindow.VoiceRoomFloatManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ui.chat.ChatPresenter;

/**
 * The one navigator of the app: it implements the app-wide {@link com.app.controller.AppNavigator}
 * (context, config, session, stored values, starting screens with a parameter) and is what every
 * route getter returns. The screens themselves are named by the subclass.
 */
public abstract class BaseNavigator implements com.app.controller.AppNavigator {

    /** A screen that shows a family and can redraw it with a fresh copy. */
    public interface RefreshView {
        /**
         * mRefreshView passes fromRefresh through unchanged; its meaning is up to the screen that
         * implements this.
         */
        void refreshFamily(Family family, boolean fromRefresh);
    }

    /** Extra holding a String parameter, and extra holding the key of an object parameter. */
    public static final String PARAM = "param", PARAM_REF = "param_ref";

    /** Object parameters of started screens, kept in memory under the key put in their intent. */
    private static final Map<String, Object> params = new HashMap<>();

    /**
     * Stored by setResultCallback for subclasses to read.
     */
    protected ResultCallback resultCallback;

    /** Redraws the family on the screen in front when that screen shows one. */
    protected final RefreshView mRefreshView = (family, fromRefresh) -> {
        // RuntimeData decides which screen is in front; when it is null or not a RefreshView, the
        // call does nothing.
        Activity at = getCurrentActivity();
        if (at instanceof RefreshView) {
            ((RefreshView) at).refreshFamily(family, fromRefresh);
        }
    };

    /**
     * Holds the application context when there is one, so this long-lived object does not keep an
     * activity alive. Preferences, toasts and new-task starts all use it.
     */
    private Context context;
    private AppConfig config;
    private RuntimeData runtimeData;
    /**
     * Null until init runs; fetchLocation, fetchProtocolUrls, deleteAccount and showAgreement all
     * go through it.
     */
    private AccountService session;

    /** Makes the session, which takes up a login cached on the device. */
    public void init() {
        // Every call makes a new AccountServiceImpl, so calling init or initialize again replaces
        // the session.
        session = new AccountServiceImpl();
        session.initAccount();
    }

    // ---------------------------------------------------------------- app navigator (interface)

    @Override
    public void initialize(Context context, AppConfig config, RuntimeData runtimeData) {
        // Falls back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.runtimeData = runtimeData;
        // init runs last, once context, config and runtime data are set.
        init();
    }

    @Override
    public AppConfig getConfig() {
        return config;
    }

    @Override
    public AccountService getSession() {
        return session;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /** Forgets the parameters held for the screens started so far. */
    @Override
    public void clearCache() {
        // The map is static and shared with putParam and getIntentValue, which lock the same
        // object. After clearing, an intent still holding an old PARAM_REF reads back null.
        synchronized (params) {
            params.clear();
        }
    }

    /** Starts the app again from its launcher screen, on a fresh task. */
    @Override
    public void restart() {
        // getLaunchIntentForPackage gives null when the package has no launcher screen, and then
        // nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK is needed to start from the application context, and CLEAR_TASK drops the
            // screens of the existing task first.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    @Override
    public void startActivityWithTitle(Class<? extends Activity> activityClass, String title) {
        // The title is a String, so it travels as the PARAM extra.
        startActivity(activityClass, title);
    }

    @Override
    public void startActivityWithFormResult(Class<? extends Activity> activityClass, Form form, int requestCode) {
        // A Form is not a String, so it waits in the params map and the intent carries its key; a
        // negative requestCode means a plain start.
        startActivity(activityClass, form, requestCode);
    }

    /** With forResult false the screen is started plainly and requestCode is not used. */
    @Override
    public void startActivityWithFormFlags(Class<? extends Activity> activityClass, Form form, boolean forResult, int requestCode) {
        // Example: forResult true with requestCode 7 starts for result; forResult false turns 7
        // into -1, which start reads as a plain start.
        start(getCurrentActivity(), activityClass, form, 0, forResult ? requestCode : -1);
    }

    @Override
    public void finishActivity(Activity activity) {
        // A null activity is ignored.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void startActivityWithFormResult(Activity activity, Class<? extends Activity> activityClass, Form form, boolean forResult, int requestCode) {
        // Starts from the given activity rather than the screen in front; when that activity is
        // not usable, the start goes through the app context on a new task.
        start(activity, activityClass, form, 0, forResult ? requestCode : -1);
    }

    @Override
    public String getStoredString(String key) {
        // Returns null when the key was never stored, and needs initialize to have set the
        // context.
        return prefs().getString(key, null);
    }

    /** The value held under key (removed when remove is set), else the stored one. */
    @Override
    public String resolveString(String key, boolean remove) {
        // consume reads the in-memory data cache first.
        Object value = consume(key, remove);
        // Example: putValue("k", 5) keeps Integer 5 in memory only, so this gives "5". Once that
        // memory copy is gone, the stored preference is read instead. putValue never wrote one for
        // a non-String, so the result is null.
        return value != null ? String.valueOf(value) : getStoredString(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getIntentValue(Intent intent) {
        // A null intent gives null rather than throwing.
        if (intent == null) {
            return null;
        }
        String ref = intent.getStringExtra(PARAM_REF);
        synchronized (params) {
            // PARAM_REF wins over PARAM. The map entry is read, not removed, so the same intent
            // read twice yields the same object until clearCache. Because the cast is unchecked, a
            // wrong T fails with ClassCastException only where the caller assigns the result.
            return ref != null ? (T) params.get(ref) : (T) intent.getStringExtra(PARAM);
        }
    }

    @Override
    public String getIntentString(Intent intent) {
        // Reads only the String extra, so a screen started with an object parameter gets null
        // here.
        return intent == null ? null : intent.getStringExtra(PARAM);
    }

    @Override
    public void showToast(Context context, int duration, String message) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(message)) {
            // Posted to the main executor, so callers on any thread can use it.
            ThreadPoolManager.getInstance().getMainExecutor().execute(
                    () -> Toast.makeText(context, message, duration).show());
        }
    }

    @Override
    public void putForm(Intent intent, Form form) {
        // Forms always take the map path of putParam, since a Form is never a String.
        putParam(intent, form);
    }

    @Override
    public String getPreferenceString(String key) {
        return getStoredString(key);
    }

    @Override
    public void setFlags(boolean first, boolean second) {
        // Booleans stay in memory only, because putValue writes preferences just for String
        // values.
        putValue("flag", first);
        putValue("flag_second", second);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T readExtra(String key, boolean remove) {
        // Unchecked cast, as in getIntentValue; remove true takes the value out of the cache.
        return (T) consume(key, remove);
    }

    /** Held in memory; a String is also stored so it outlives the process. */
    @Override
    public void putValue(String key, Object value) {
        // The memory copy is set first, so consume sees the value at once.
        setTempData(key, value);
        if (value instanceof String) {
            // Only String values reach preferences; values of other types are lost when the
            // process ends.
            prefs().edit().putString(key, (String) value).apply();
        }
    }

    @Override
    public void removeKey(String key) {
        // Clears both copies, so resolveString and getStoredString give null afterwards.
        setTempData(key, null);
        prefs().edit().remove(key).apply();
    }

    @Override
    public void setFlag(boolean flag) {
        putValue("flag", flag);
    }

    @Override
    public AppCompatActivity getCurrentActivity() {
        // Reads the RuntimeData singleton, not the runtimeData field set by initialize.
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public void startActivityForResult(Class<? extends Activity> activityClass, int requestCode) {
        // With no parameter, the intent carries neither PARAM nor PARAM_REF.
        start(getCurrentActivity(), activityClass, null, 0, requestCode);
    }

    @Override
    public void startActivityWithTitleResult(Class<? extends Activity> activityClass, String title, int requestCode) {
        startActivity(activityClass, title, requestCode);
    }

    @Override
    public void fetchGeneralResultByIndex(String type_key, int type_value, RequestDataCallback<GeneralResultP> callback) {
        // The int index goes as its String form, e.g. 3 as "3".
        AppServiceFacade.getServerApi().fetchGeneralResult(type_key, String.valueOf(type_value), callback);
    }

    @Override
    public void fetchGeneralResultTriple(String username, String type, String extra, int pageSize, RequestDataCallback<GeneralResultP> callback) {
        // Sends type as the key and username as the value.
        AppServiceFacade.getServerApi().fetchGeneralResult(type, username, callback);
    }

    @Override
    public void fetchLocation(RequestDataCallback<Location> callback) {
        // Needs the session made by init.
        session.updateLocation(callback);
    }

    @Override
    public void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        session.loadProtocolUrls(callback);
    }

    @Override
    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback) {
        AppServiceFacade.getTaskService().loadGeneralResult(callback);
    }

    @Override
    public void fetchGeneralResultByKey(String amount, RequestDataCallback<GeneralResultP> callback) {
        // Always asks under the fixed key "amount".
        AppServiceFacade.getServerApi().fetchGeneralResult("amount", amount, callback);
    }

    private SharedPreferences prefs() {
        // Looked up on every call from the private "navigator" file, which needs the context set
        // by initialize.
        return context.getSharedPreferences("navigator", Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- getters every caller reaches

    @Override
    public BaseNavigator getRouter() {
        // Every router getter hands back this same object, so router, URL router and navigator
        // calls all land on one instance and its subclass.
        return this;
    }

    @Override
    public BaseNavigator getUrlRouter() {
        return this;
    }

    public BaseNavigator getNavigator() {
        return this;
    }

    public BaseNavigator getFunctionRouter() {
        return this;
    }

    // ---------------------------------------------------------------- temp data and callbacks

    /** Values handed from one screen to the next: the app's data cache. */
    public DataCache getTempData() {
        // A process-wide singleton, so values live only as long as the process.
        return DataCache.getInstance();
    }

    /** A null value removes the key. */
    public void setTempData(String key, Object value) {
        getTempData().put(key, value);
    }

    @Override
    public void navigate(String key, Object value) {
        setTempData(key, value);
    }

    @Override
    public Object consume(String key, boolean remove) {
        // With remove true the value is taken out, so a second consume of the same key gives null.
        return getTempData().getData(key, remove);
    }

    @Override
    public void logEvent(String event, Object data) {
        // data becomes text through String.valueOf, so a null data is logged as "null".
        RuntimeData.getInstance().addStatisticalEvent(event, String.valueOf(data));
    }

    public void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    /** The client config the config request left under "auth_version". */
    private ClientConfigP clientConfig() {
        // Read without removing, so every check sees the same config; anything but a ClientConfigP
        // counts as no config.
        Object config = consume("auth_version", false);
        return config instanceof ClientConfigP ? (ClientConfigP) config : null;
    }

    /** True while the server marks this build as the one under store review. */
    public boolean isAuditVersion() {
        ClientConfigP config = clientConfig();
        // Without a config the answer is false.
        return config != null && config.isIs_auth_version();
    }

    /** Dynamics (the feed) are on when the config gives feed menus. */
    public boolean isDynamicEnabled() {
        ClientConfigP config = clientConfig();
        // Example: feed_menus null or empty gives false; one menu entry gives true.
        return config != null && config.getFeed_menus() != null && !config.getFeed_menus().isEmpty();
    }

    // ---------------------------------------------------------------- starting screens

    public void startActivity(Class<?> cls) {
        // Flags 0 and requestCode -1 make a plain start with no parameter.
        start(getCurrentActivity(), cls, null, 0, -1);
    }

    public void startActivity(Class<?> cls, int flags) {
        start(getCurrentActivity(), cls, null, flags, -1);
    }

    public void startActivity(Class<?> cls, Object param) {
        start(getCurrentActivity(), cls, param, 0, -1);
    }

    public void startActivity(Class<?> cls, Object param, int requestCode) {
        start(getCurrentActivity(), cls, param, 0, requestCode);
    }

    public void startActivityWithFlags(Intent intent, int flags) {
        if (intent != null) {
            // addFlags changes the caller's own intent, which is then started.
            start(getCurrentActivity(), intent.addFlags(flags), -1);
        }
    }

    private void start(Activity from, Class<?> cls, Object param, int flags, int requestCode) {
        // With no screen in front the intent is built on the application context, and the later
        // start adds NEW_TASK.
        Intent intent = new Intent(from != null ? from : context, cls).addFlags(flags);
        // The parameter goes in before starting, since the started screen reads it from its
        // intent.
        putParam(intent, param);
        start(from, intent, requestCode);
    }

    /** From the screen in front when there is one, else from the app on a new task. */
    private void start(Activity from, Intent intent, int requestCode) {
        // When Util.isActivityUseable rejects from, requestCode is dropped: the app context has no
        // startActivityForResult, so a caller waiting for a result gets none.
        if (!Util.isActivityUseable(from)) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (requestCode >= 0) {
            // Any requestCode of 0 or more starts for result; -1 marks a plain start.
            from.startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
    }

    private static void putParam(Intent intent, Object param) {
        // Strings go straight into the intent, and a null param adds nothing.
        if (param instanceof String) {
            intent.putExtra(PARAM, (String) param);
        } else if (param != null) {
            // Any other object stays in the static map under a random UUID, and only that key
            // travels in the intent. The started screen therefore gets the very same object, and
            // the entry stays until clearCache.
            String ref = UUID.randomUUID().toString();
            synchronized (params) {
                params.put(ref, param);
            }
            intent.putExtra(PARAM_REF, ref);
        }
    }

    public void showToast(String message) {
        // A short toast on the context set at initialize.
        showToast(context, Toast.LENGTH_SHORT, message);
    }

    /**
     * Opens a link: http(s) in the browser, url:// pages of the backend in the browser, popup://
     * pages in the web dialog, and the app:// routes on their screens.
     */
    public void openUrl(String url) {
        // Null or empty links are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // Browser links go through start, so with no usable screen they open on a new task from
        // the app context.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            start(getCurrentActivity(), new Intent(Intent.ACTION_VIEW, uri), -1);
        } else if (url.startsWith("url://")) {
            openUrl(RuntimeData.getInstance().getURL(url.substring("url:/".length())));
        } else if (url.startsWith("popup://")) {
            AppCompatActivity at = getCurrentActivity();
            if (Util.isActivityUseable(at)) {
                Bundle args = new Bundle();
                args.putString("url", url);
                WebDialog dialog = new WebDialog();
                dialog.setArguments(args);
                dialog.show(at.getSupportFragmentManager(), "web_dialog");
            }
        } else if (url.startsWith("app://users/profile")) {
            // user_id must be an integer; when it is missing or not a number, Integer.parseInt
            // throws NumberFormatException.
            openUserDetail(Integer.parseInt(uri.getQueryParameter("user_id")));
        } else if (url.startsWith("app://users/complete_profile")) {
            openPerfectInformation();
        } else if (url.startsWith("app://users/edit")) {
            openEditInfo();
        } else if (url.startsWith("app://voice_rooms/enter")) {
            // family_id must be an integer too, or Integer.parseInt throws NumberFormatException.
            openVoiceRoom(Integer.parseInt(uri.getQueryParameter("family_id")));
        } else if (url.startsWith("alipays://")) {
            // Alipay links are handed to alipay.AlipayApp together with the screen in front, which
            // may be null.
            alipay.AlipayApp.open(getCurrentActivity(), url);
        } else {
            // Other links only leave a log line.
            MLog.i("navigator", "no screen for " + url);
        }
    }

    /**
     * Opens the launch target stored under configKey (a link) when flagKey is set, telling the
     * listener; false when there is nothing to open.
     */
    public boolean handleLaunch(String configKey, String flagKey, ResultListener listener) {
        // remove true takes the link out of the in-memory cache only; a copy stored by putValue
        // stays in preferences and can be read again.
        String url = resolveString(configKey, true);
        // The flag must be Boolean.TRUE, so a String "true" does not count. When the link is
        // empty, || stops early and the flag is left in place; otherwise the flag is removed
        // whatever its value.
        if (TextUtils.isEmpty(url) || !Boolean.TRUE.equals(consume(flagKey, true))) {
            return false;
        }
        openUrl(url);
        if (listener != null) {
            // Told only after the link has been opened, with the link and null.
            listener.weexCallback(url, null);
        }
        return true;
    }

    /** Deletes the account of userId through the session. */
    public void deleteAccount(String userId) {
        // Needs the session made by init.
        session.removeAccount(userId);
    }

    // ---------------------------------------------------------------- routes under other names

    public void openUserInfo(int userId) { openUserDetail(userId); }

    public void openPrivateChat(UserForm form) { openChat(form); }

    public void enterVoiceRoom(int familyId) { openVoiceRoom(familyId); }

    public void openRoom(int familyId, String type) { openVoiceRoom(familyId); }

    public void openRoomInfo(VoiceRoomBaseP room) { openVoiceRoomRank(room); }

    public void openFamilyRank(String familyId) { openFamilyList(familyId); }

    public void openFamilyEdit(Family family, int requestCode) { openFamilyUpdate(family, requestCode); }

    public void openFamilyMore(Family family) { openFamilyManagement(family); }

    public void openTransfer(Family family) { openFamilyMembers(family); }

    public void openReview(String familyId) { openFamilyApply(familyId); }

    public void openBlackList(String familyId) { openFamilyBlack(familyId); }

    public void openJoinCondition(Family family) { openFamilyJoinCondition(family); }

    /**
     * family must not be null; its id goes as a String, e.g. 42 as "42".
     */
    public void openFamilyDetail(Family family) { openFamilyDetail(String.valueOf(family.getId())); }

    public void openFamilyById(String familyId) { openFamilyDetail(familyId); }

    public void startRealPersonCamera() { openLivingCamera(); }

    public void handleRealPersonAuth(RealPersonAuth auth) { openLivingCertifResult(auth); }

    public void backToMain(String requestId) { openMain(requestId); }

    public void navigateHome(String requestId) { openMain(requestId); }

    /** The login screen's way on when one-key sign-in is not used: the phone login page. */
    public void navigateToHome() { openPhoneLogin(); }

    public void navigateToCompleteProfile() { openPerfectInformation(); }

    public void openCompleteProfile() { openPerfectInformation(); }

    public void share(ShareParam shareParam) { showShareParamDialog(shareParam); }

    public void openRecharge(Recharge recharge) { showRecharge(recharge); }

    public void openRechargePage() { openUrl("url://m/products/bills"); }

    public void openWebPage(String url, boolean inApp) { openUrl(url); }

    public void openWeb(String url, boolean inApp) { openUrl(url); }

    public void openWebUrl(String url) { openUrl(url); }

    public void handleUrl(String url) { openUrl(url); }

    public void openRoute(String url) { openUrl(url); }

    public void openPage(String url, String from) { openUrl(url); }

    // ---------------------------------------------------------------- what the app controller and facade do

    /** A WeChat login of an account waiting for deletion offers to restore it. */
    public void handleWeixinUser(User user) { showRestoreAccountDialog(user); }

    /** Asks the backend whether the user's teenager mode is on; when it is, its password is asked before the app goes on. */
    public void checkTeenagerMode() {
        // The answer arrives in the callback.
        com.app.controller.AppServiceFacade.getTaskService().loadCurrentUser(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Only a user with no error and teenager_status 1 opens the password screen, with
                // no form; otherwise nothing happens.
                if (user != null && user.isErrorNone() && user.getTeenager_status() == 1) openTeenagersPassword(null);
            }
        });
    }

    /** The call dialog of the call the server described. */
    public void openDialog(AgoraDialog dialog) { CallDialogManager.getInstance().showDialog(dialog); }

    /** Voice messages stay silent while a call holds the audio. */
    public boolean isAudioPlayBlocked() { return CallDialogManager.getInstance().isInCall(); }

    /** Type 1 is the privacy policy, 2 the user agreement: the link the session holds for it. */
    public void showAgreement(int type) { openUrl(session.getSession().resolveProtocolUrl(String.valueOf(type))); }

    /**
     * The same as showAgreement, with type 1 or 2.
     */
    public void openAgreementPage(int type) { showAgreement(type); }

    /** True while a request is on its way, so a second tap does not send it again. */
    public boolean isBusy() { return HTTPCaller.Instance().isBusy(); }

    /** Stops the voice message playing. */
    public void pauseAudio() { AudioPlayer.stopCurrent(); }

    /** The family chat left: the next open enters the family again. */
    public void releaseSession() { ChatPresenter.currentFamilyId = 0; }

    /**
     * An avatar frame link is routed like any other link through openUrl.
     */
    public void openAvatarFrame(String url) { openUrl(url); }

    /** A red packet's own page (its client_url). */
    public void openRedPacket(RedPacket redPacket) { openUrl(redPacket.getClient_url()); }

    /**
     * Sending a red packet opens the same client_url page as opening one.
     */
    public void sendRedPacket(RedPacket redPacket) { openRedPacket(redPacket); }

    /** Runs the gift's streamer over the screen in front (one streamer per screen). */
    public void playGift(Gift gift) {
        // Runs on the main executor because it touches views, so callers may be on any thread.
        ThreadPoolManager.getInstance().getMainExecutor().execute(() -> {
            AppCompatActivity at = getCurrentActivity();
            // Nothing plays when there is no usable screen in front.
            if (!Util.isActivityUseable(at)) {
                return;
            }
            ViewGroup content = at.findViewById(android.R.id.content);
            // The tag finds a streamer added earlier, so each screen gets at most one and later
            // gifts reuse it.
            GiftStreamerView streamer = content.findViewWithTag("gift_streamer");
            if (streamer == null) {
                streamer = new GiftStreamerView(at);
                streamer.setTag("gift_streamer");
                // Added last, so it draws over the screen's content, at full width and the height
                // of its own content.
                content.addView(streamer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A gift without a sender shows no sender name.
            User sender = gift.getSender();
            streamer.show(new GiftInfo().setSenderName(sender == null ? null : sender.getNickname())
                    .setReceiverName(gift.getReceiver_nickname()).setGiftName(gift.getName())
                    .setCount(gift.getNum()).setImageUrl(gift.getImage_url()).setUrl(gift.getAnimation_url()));
        });
    }

    /** The voice room that ended (closed, or found closed on entering): shows its summary. */
    public void setRoomId(String roomId) {
        // The room id is handed over as the screen method's only argument.
        openVoiceRoomFinish(roomId);
    }

    /** A voice room's error reason, as a toast. */
    public void showError(String error) {
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    /** Drops the room presenter kept for reopening unless the room lives on in its float window. */
    public void releaseVoiceRoom() {
        // While the float window holds the room, the presenter stays in the data cache for
        // reopening.
        if (!VoiceRoomFloatManager.getInstance().roomActive) {
            setTempData("voice_room_presenter", null);
        }
    }

    // ---------------------------------------------------------------- the screens (named by the subclass)

    public abstract boolean isRedPacketInCurrentPage(RedPacket redPacket);
    /**
     * The methods from here on are implemented by the subclass; the aliases above and openUrl only
     * forward to them.
     */
    public abstract void dismissThrowBallDialog();
    public abstract void handleInterAction(InterAction interAction);
    public abstract void handleTipPopup(TipPopup tipPopup);
    public abstract void openAboutMe();
    public abstract void openAccountSetting();
    public abstract void openAnchorEvaluate(String targetId);
    public abstract void openAudioTag();
    public abstract void openBeautySetting();
    public abstract void openBindMobile();
    public abstract void openBlackList();
    /**
     * openPrivateChat forwards its UserForm here.
     */
    public abstract void openChat(UserForm userForm);
    public abstract void openChat(int userId);
    public abstract void openCommonWords();
    public abstract void openCoverVideo();
    public abstract void openCreateDynamic();
    public abstract void openCreateFamily();
    public abstract void openCreateVoiceRoom(String roomId);
    public abstract void openDeleteAccount();
    public abstract void openDynamicDetail(String dynamicId);
    public abstract void openDynamicDetail(UserForm userForm);
    public abstract void openDynamicNotify();
    public abstract void openEditInfo();
    public abstract void openEditUserInfo(User mUser);
    public abstract void openFamilyApply(String familyid);
    public abstract void openFamilyBlack(String familyId);
    public abstract void openFamilyChat(Family family);
    public abstract void openFamilyChat(int familyId, String redPacketId);
    /**
     * Reached from openFamilyDetail(Family), openFamilyById and the enter button of FamilyDialog,
     * each passing the id as a String.
     */
    public abstract void openFamilyDetail(String familyId);
    public abstract void openFamilyJoinCondition(Family family);
    public abstract void openFamilyList(String familyId);
    public abstract void openFamilyManagement(Family family);
    public abstract void openFamilyMembers(Family family);
    public abstract void openFamilyUpdate(Family family, int requestCode);
    public abstract void openFeeSetting();
    public abstract void openFeedback();
    public abstract void openFullScreenPlay(VideoForm videoForm);
    public abstract void openGoddessSetting();
    public abstract void openGroupChat(GroupChat group);
    public abstract void openGroupChatList();
    public abstract void openGroupMembers(GroupChat groupChat);
    public abstract void openGuard();
    public abstract void openLiveRoom(LiveRoomP liveRoomP);
    public abstract void openLivingCamera();
    public abstract void openLivingCertif();
    public abstract void openLivingCertifResult(RealPersonAuth realPersonAuth);
    public abstract void openLogin();
    /**
     * backToMain and navigateHome both land here with their requestId.
     */
    public abstract void openMain(String requestId);
    public abstract void openMedal(UserForm userForm);
    public abstract void openMineDynamic();
    public abstract void openMonologue(String tipContent);
    public abstract void openMyAlbum();
    public abstract void openMyGift();
    public abstract void openMySetting();
    public abstract void openNickname(UserOptionP optionP, String tipContent);
    public abstract void openNobleSetting();
    public abstract void openNotificationSetting();
    public abstract void openOccupation();
    public abstract void openP2pVideo();
    /**
     * Reached from openUrl's complete_profile route and from the three complete-profile aliases.
     */
    public abstract void openPerfectInformation();
    public abstract void openPermissionSetting();
    /**
     * navigateToHome lands here.
     */
    public abstract void openPhoneLogin();
    public abstract void openPicturePreview(NotificationHelper notificationHelper);
    public abstract void openPrivacySetting();
    public abstract void openQuickReply(String kiwiPrivateChatId);
    public abstract void openRealNameAuth(String data);
    public abstract void openRelationship(String mtype);
    public abstract void openReport(UserForm form);
    public abstract void openReport(int userId);
    public abstract void openSayHello();
    public abstract void openSelectFriendList(ShareParam mShareParam);
    public abstract void openSpeedDating(String roomId);
    public abstract void openTagSelect();
    public abstract void openTeenagers();
    /**
     * checkTeenagerMode calls this with a null form.
     */
    public abstract void openTeenagersPassword(Form form);
    public abstract void openTeenagersStatus();
    public abstract void openUserDetail(UserForm userForm);
    /**
     * openUrl's profile route and openUserInfo land here.
     */
    public abstract void openUserDetail(int userId);
    public abstract void openUserGuard(int userId);
    public abstract void openUserTransition();
    public abstract void openVideoGoddess();
    /**
     * openUrl's voice room route, enterVoiceRoom and openRoom pass a family id here.
     */
    public abstract void openVoiceRoom(int family);
    /**
     * setRoomId passes the ended room's id here.
     */
    public abstract void openVoiceRoomFinish(String mtype);
    public abstract void openVoiceRoomRank(VoiceRoomBaseP baseP);
    public abstract void openWatcherTab();
    public abstract void resumeCallDialog();
    public abstract void showChatTip(Notify notify);
    public abstract void showFamilyDialog(Family family);
    public abstract void showOpenDisturbDialog(InterAction interAction);
    /**
     * openRecharge forwards here.
     */
    public abstract void showRecharge(Recharge recharge);
    /**
     * handleWeixinUser forwards here.
     */
    public abstract void showRestoreAccountDialog(User user);
    public abstract void showShareDialog(String shareType);
    /**
     * share forwards here.
     */
    public abstract void showShareParamDialog(ShareParam shareParam);
    public abstract void showThrowBallDialog(ThrowBallDialogInfo ballDialogInfo);
    public abstract void showTipPopup(TipPopup tipPopup);
    public abstract void startCall(User user, String voiceRoomId);
    public abstract void startCall(User user, String voiceRoomId, String screen);
    public abstract void toCallLog();
}

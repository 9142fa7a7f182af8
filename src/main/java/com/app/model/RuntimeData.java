/*
 * Lazily created singleton for session flags and config. Login toggles the message receiver, and
 * getURL joins base and path with one slash. The privacy-dialog flag survives restarts in
 * SharedPreferences; everything else lives only in memory.
 */
package com.app.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.activity.CoreActivity;
import com.app.event.MessageReceiver;
import com.umeng.analytics.MobclickAgent;

/**
 * Singleton runtime state (see BaseRuntimeData) plus login status, app config, foreground state
 * and the backend URL: getURL(path) = AppConfig.baseUrl + path.
 */
public class RuntimeData extends BaseRuntimeData {
    private static final String PREFS = "runtime_data";
    private static final String KEY_PRIVACY_SHOWN = "privacy_policy_dialog_shown";
    private static RuntimeData instance;

    /**
     * Public, but assigning it directly skips the receiver start and stop that setLoginStatus
     * does.
     */
    public boolean isLogin = false;
    private AppConfig appConfig = new AppConfig();
    /**
     * Starts true, so the app counts as in the background until an activity starts.
     */
    private boolean back = true;

    public static synchronized RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /** The current activity if it is one of the app's CoreActivity screens. */
    public CoreActivity getCurrentCoreActivity() {
        Object activity = getCurrentActivity();
        return activity instanceof CoreActivity ? (CoreActivity) activity : null;
    }

    /** The login status; the message channel runs while a user is logged in. */
    public void setLoginStatus(boolean login) {
        isLogin = login;
        if (login) {
            MessageReceiver.getInstance().start();
        } else {
            MessageReceiver.getInstance().stop();
        }
    }

    public boolean isLogin() {
        return isLogin;
    }

    /** Full backend URL for a path ("/api/x" or "api/x"); an absolute URL is returned as is. */
    public String getURL(String path) {
        if (path == null) path = "";
        // Absolute links pass through untouched, so callers can mix backend paths with full URLs.
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        String base = appConfig.baseUrl == null ? "" : appConfig.baseUrl;
        if (base.endsWith("/") && path.startsWith("/")) return base + path.substring(1);
        if (!base.isEmpty() && !base.endsWith("/") && !path.isEmpty() && !path.startsWith("/")) return base + "/" + path;
        return base + path;
    }

    /** True while no activity of the app is started (set by CoreApplication). */
    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    /** True on a low-RAM device or when the system reports low memory. */
    public boolean isLowMemory() {
        // Before setContext has run this reports false instead of failing.
        if (context == null) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // isLowRamDevice is a fixed device trait, while lowMemory reflects the moment
        // getMemoryInfo ran.
        return am.isLowRamDevice() || info.lowMemory;
    }

    public boolean hasShownPrivacyPolicyDialog() {
        // Before a context is set the dialog counts as not shown, and setShownPrivacyPolicyDialog
        // does nothing.
        return context != null && prefs().getBoolean(KEY_PRIVACY_SHOWN, false);
    }

    public void setShownPrivacyPolicyDialog(boolean shown) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        if (context != null) prefs().edit().putBoolean(KEY_PRIVACY_SHOWN, shown).apply();
    }

    /** Sends a statistics event (id, label) to the analytics SDK. */
    public void addStatisticalEvent(String eventId, String label) {
        if (context != null) MobclickAgent.onEvent(context, eventId, label);
    }

    private SharedPreferences prefs() {
        // Callers must check context first, since this dereferences it.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

/*
 * Gives presenters shared access to their view, the signed-in user, the client config, the data
 * cache and the app navigator, and screens network responses in one place. checkResponse is the
 * hub: the check aliases all forward to it, and it may hide progress, end the session, open links
 * and notify resultCallback. Many accessors are aliases that return the same singleton objects.
 * The context is set only by onAttach.
 */
package com.app.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.callback.ResultCallback;
import com.app.controller.AppFacade;
import com.app.model.DataCache;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.view.BaseView;
import com.bravatro.kiwi.navigation.BaseNavigator;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Presenter base: the view (getView(), or getIView() for presenters that name it so), lifecycle
 * hooks, response checks, the signed-in user, the shared data store and the navigator.
 */
public class BasePresenter2 extends BasePresenter {
    protected Context context;
    /**
     * Optional hook a screen sets to observe response errors or take over error links; null means
     * the default handling applies.
     */
    protected ResultCallback resultCallback;

    public BaseView getView() {
        return getIView();
    }

    public BaseView getIView() {
        // Returns null here, so unless a subclass overrides it, checkResponse skips every view
        // update.
        return null;
    }

    public void onAttach(Context context) {
        // Stored as given; nothing in this class clears it.
        this.context = context;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * True when a response arrived (the caller then reads its error code). A missing response
     * hides the progress and, with notify set, tells the view the network failed. With notify set,
     * a failed response carrying an error_url opens it, unless the result callback handles it.
     * A session the backend no longer knows (-100) ends the login and opens the login screen (false:
     * the caller has nothing more to do); a tip_popup error (-2) goes to the navigator's handleTipPopup.
     */
    public boolean checkResponse(CoreProtocol p, boolean notify) {
        BaseView view = getView();
        if (p == null) {
            if (view != null) {
                view.hideProgress();
                if (notify) view.netUnablePrompt();
            }
            // The result callback learns of a missing response through a null argument.
            if (resultCallback != null) resultCallback.onError(null);
            return false;
        }
        if (p.isNeedLogin()) {
            if (view != null) view.hideProgress();
            // Only a session that RuntimeData still counts as logged in is ended and sent to the
            // login screen; in every case the reply returns false.
            if (RuntimeData.getInstance().isLogin() && getAppController() != null) {
                getAppController().getSession().onAccountLost();
                getAppController().openLogin();
            }
            return false;
        }
        // The tip popup is handled even when notify is false, and the method goes on to the error
        // link check afterwards.
        if (p instanceof BaseProtocol && ((BaseProtocol) p).isTipPopupError() && getAppController() != null) {
            getAppController().handleTipPopup(((BaseProtocol) p).getTip_popup());
        }
        if (notify && !p.isErrorNone() && !TextUtils.isEmpty(p.getError_url())) {
            // A resultCallback that returns true from handleResult claims the link, so the
            // navigator does not open it and onResult is not called.
            if (resultCallback == null || !resultCallback.handleResult(p.getError_url())) {
                openAction(p.getError_url());
                if (resultCallback != null) resultCallback.onResult(p.getError_url());
            }
        }
        // Returns true even for error responses; callers read the error code themselves.
        return true;
    }

    public boolean checkCallbackData(CoreProtocol p, boolean notify) {
        return checkResponse(p, notify);
    }

    public boolean checkResult(CoreProtocol p, boolean notify) {
        return checkResponse(p, notify);
    }

    public boolean checkUser(User user, boolean notify) {
        // User is passed as a CoreProtocol, so user responses go through the same checks.
        return checkResponse(user, notify);
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /** The signed-in user (RuntimeData). */
    public User getCurrentUser() {
        // Every user alias below returns this same value, read fresh from RuntimeData on each
        // call.
        return RuntimeData.getInstance().getUser();
    }

    public User getUser() {
        return getCurrentUser();
    }

    public User getUserData() {
        return getCurrentUser();
    }

    public User getSelfUser() {
        return getCurrentUser();
    }

    public User getUserInfo() {
        return getCurrentUser();
    }

    /** The client config the config request stored (data store "auth_version", else its file). */
    public ClientConfigP getClientConfig() {
        // The copy held in the data store is used first; config.dat in the private folder is read
        // and parsed only when no ClientConfigP is stored.
        Object config = getDataStore().getData("auth_version", false);
        if (config instanceof ClientConfigP) return (ClientConfigP) config;
        try {
            File file = new File(FileUtil.getPrivatePath() + "/config.dat");
            if (!file.exists()) return null;
            ClientConfigP saved = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset()), ClientConfigP.class);
            // The parsed config is stored under the same key, so later calls skip the file read.
            getDataStore().put("auth_version", saved);
            return saved;
        } catch (Exception e) {
            // Any read or parse error, such as a corrupt file, gives null, which the flag checks
            // below treat as false.
            return null;
        }
    }

    /** The config marks this build as the one under store review: features are restricted. */
    public boolean isRestricted() {
        ClientConfigP config = getClientConfig();
        // With no config available this answers false, so features stay unrestricted.
        return config != null && config.isIs_auth_version();
    }

    public boolean isRestrictedMode() {
        return isRestricted();
    }

    /** The config lets non-members visit families as tourists. */
    public boolean isTouristEnabled() {
        ClientConfigP config = getClientConfig();
        // With no config available, tourist visits are reported as disabled.
        return config != null && config.isIs_support_family_tourist();
    }

    public DataCache getDataStore() {
        // Every store alias returns this one DataCache singleton.
        return DataCache.getInstance();
    }

    public DataCache getDataCache() {
        return DataCache.getInstance();
    }

    public DataCache getLocalData() {
        return DataCache.getInstance();
    }

    public DataCache getPreferences() {
        return DataCache.getInstance();
    }

    /** The app's navigator (registered at start); also its router and controller. */
    public BaseNavigator getAppController() {
        // Throws ClassCastException if the registered navigator is not a BaseNavigator; a null
        // navigator comes back as null, which the callers in this class check.
        return (BaseNavigator) AppFacade.getNavigator();
    }

    public BaseNavigator getNavigator() {
        return getAppController();
    }

    public BaseNavigator getRouter() {
        return getAppController();
    }

    public BaseNavigator getRouteManager() {
        return getAppController();
    }

    public BaseNavigator getFamilyController() {
        return getAppController();
    }

    public BaseNavigator getAuthController() {
        return getAppController();
    }

    /** Opens an action link (app:// route or web page) through the navigator. */
    public void openAction(String url) {
        // Empty urls and a missing navigator are ignored without any error.
        if (!TextUtils.isEmpty(url) && getAppController() != null) getAppController().openUrl(url);
    }
}
